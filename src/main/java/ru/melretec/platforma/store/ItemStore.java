package ru.melretec.platforma.store;

import java.util.HashMap;
import java.util.Map;

import ru.melretec.platforma.model.tree.TreeItem;

/**
 * Хранение результатов разбора дерева проекта в кеше
 */
public enum ItemStore {
    INSTANCE;

    /**
     * Project name, then tree item class, then item name, then item.
     */
    private Map<String, Map<Class<?>, Map<String, TreeItem>>> treeItemProjectMap = new HashMap<>();

    /**
     * @param project projectName
     * @param aClass класс элемента дерева, например EntityItem.class
     * @return Map<itemName, TreeItem>
     */
    public Map<String, TreeItem> getData(String project, Class<?> aClass) {
        // An unknown project, or an unknown class for a known project, returns null.
        return treeItemProjectMap.getOrDefault(project, new HashMap<>()).get(aClass);
    }

    /**
     * @param project projectName
     * @param aClass класс элемента дерева, например EntityItem.class
     * @param itemName Имя элемента
     * @return true, если элемент найден
     */
    public boolean contains(String project, Class<?> aClass, String itemName) {
        // Unlike getData, an unknown project is tolerated here.
        if (treeItemProjectMap.get(project) == null) {
            return false;
        }
        if (treeItemProjectMap.get(project).containsKey(aClass)) {
            return treeItemProjectMap.get(project).get(aClass).containsKey(itemName);
        }
        return false;
    }

    /**
     * Items are grouped by their runtime class, and a repeated name replaces the earlier item.
     */
    public void put(String project, TreeItem treeItem, String itemName) {
        if (!treeItemProjectMap.containsKey(project)) {
            treeItemProjectMap.put(project, new HashMap<>());
        }

        if (!treeItemProjectMap.get(project).containsKey(treeItem.getClass())) {
            treeItemProjectMap.get(project).put(treeItem.getClass(), new HashMap<>());
        }

        treeItemProjectMap.get(project).get(treeItem.getClass()).put(itemName, treeItem);
    }

    public void clear() {
        treeItemProjectMap.clear();
    }
}
