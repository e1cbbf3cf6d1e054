/*
 * Keeps the latest project tree from TreeScanner as a map from each root item (a project) to the
 * list of its items. refresh replaces the whole map, and lookups by project name scan the roots
 * one by one. Until the first refresh, the map is empty.
 */
package ru.melretec.platforma.store;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.melretec.platforma.model.tree.TreeItem;
import ru.melretec.platforma.model.tree.TreeScanner;

public enum TreeStore {

    INSTANCE;

    private Map<TreeItem, List<TreeItem>> map = new HashMap<>();

    /**
     * Обновление дерева проектов в кеше
     */
    public void refresh() {
        // Both timing messages go to standard error.
        System.err.print("Tree scanner start...");
        long start = System.currentTimeMillis();
        map = TreeScanner.getTree();
        System.err.println("scan time: " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * Получить дерево для одного проекта
     * @param projectName Имя проекта
     */
    public List<TreeItem> getOneProjectTree(String projectName) {
        for (Map.Entry<TreeItem, List<TreeItem>> entry : map.entrySet()) {
            // The first root whose name matches is returned.
            if (entry.getKey().getName().equals(projectName)) {
                return entry.getValue();
            }
        }
        // An unknown name yields an empty list, so callers that loop over the result simply do
        // nothing.
        return Collections.emptyList();
    }

    public String[] getProjectNames() {
        return map.keySet().stream().map(TreeItem::getName).toArray(String[]::new);
    }

    /**
     * @return Корневые элементы дерева (проекты)
     */
    public Set<TreeItem> getRoots() {
        // This is a view of the current map's keys; after refresh swaps in a new map, a set
        // obtained earlier still shows the old roots.
        return map.keySet();
    }
}
