/*
 * Supplies the field types offered for entity generation and the imports they need. initMap is
 * filled once, in the constructor, with built-in type names in a fixed order; a null value marks a
 * type that needs no import. getTypes lists those names followed by the project's entity names
 * from ItemStore. getFullyQualifiedTypeNamesMap copies only the importable entries into
 * typeStoreMap and returns that same map.
 */
package ru.melretec.platforma.store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ru.melretec.platforma.model.tree.EntityItem;
import ru.melretec.platforma.model.tree.TreeItem;

public enum JavaTypeStore {

    INSTANCE;

    private LinkedHashMap<String, String> typeStoreMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> initMap = new LinkedHashMap<>();

    JavaTypeStore() {
        init();
    }

    /**
     * For example, "BigDecimal" maps to "java.math.BigDecimal", while "Integer" maps to null and
     * so never gets an import line.
     */
    private void init() {
        initMap.put("Short", null);
        initMap.put("Integer", null);
        initMap.put("Long", null);
        initMap.put("Float", null);
        initMap.put("Double", null);
        initMap.put("BigDecimal", "java.math.BigDecimal");
        initMap.put("String", null);
        initMap.put("Boolean", null);
        initMap.put("LocalDate", "java.time.LocalDate");
        initMap.put("LocalDateTime", "java.time.LocalDateTime");
    }

    /**
     * @return List из кастомных типов и базовых типов java
     */
    public List<String> getTypes(String projectName) {
        // Built-in types come first in declared order, then the project's entity names. A project
        // without EntityItem entries in ItemStore gets the built-in types only.
        List<String> typeList = new ArrayList<>(initMap.keySet());
        Map<String, TreeItem> entities = ItemStore.INSTANCE.getData(projectName, EntityItem.class);
        if (entities != null) {
            typeList.addAll(entities.keySet());
        }
        return typeList;
    }


    /**
     * projectName is not read, so every project receives the same built-in entries.
     */
    public Map<String, String> getFullyQualifiedTypeNamesMap(String projectName) {
        // The null filter is needed because Collectors.toMap throws NullPointerException on a null
        // value. Entries stay in typeStoreMap between calls until clear; repeated calls overwrite
        // the same keys.
        typeStoreMap.putAll(initMap.entrySet().stream()
                        .filter(item -> item.getValue() != null)
                        .collect(Collectors.toMap(item -> item.getKey(), item -> item.getValue())));
        return typeStoreMap;
    }

    /**
     * Empties only typeStoreMap; the next getFullyQualifiedTypeNamesMap call refills it from
     * initMap.
     */
    public void clear() {
        typeStoreMap.clear();
    }
}
