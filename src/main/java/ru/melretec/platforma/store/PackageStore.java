/*
 * Caches, per project, the package fragments whose last name segment is entity, repository,
 * service or controller. checkProjectStructure is called once for each package to fill the cache,
 * and getData returns null for a project that was never passed in.
 */
package ru.melretec.platforma.store;

import static ru.melretec.platforma.service.Pattern.BEFORE_LAST_DOT_REGEX;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.IPackageFragment;

/**
 * Хранение структуры пакетов проекта в кеше
 */
public enum PackageStore {
    INSTANCE;

    private Map<String, Map<String, IPackageFragment>> packageMap = new HashMap<>();

    public Map<String, IPackageFragment> getData(String projectName) {
        return packageMap.get(projectName);
    }

    public void checkProjectStructure(IPackageFragment pack) {
        String projectName = pack.getJavaProject().getElementName();

        if (!packageMap.containsKey(projectName)) {
            packageMap.put(projectName, new HashMap<>());
        }

        // For example, "ru.app.entity" becomes "entity".
        String simplePackName = pack.getElementName().replaceAll(BEFORE_LAST_DOT_REGEX, "");
        // Any other name is ignored. If two packages share a last segment, such as "a.entity" and
        // "b.entity", the one checked last replaces the earlier one.
        switch (simplePackName) {
            case "entity":
                packageMap.get(projectName).put("entity", pack);
                break;
            case "repository":
                packageMap.get(projectName).put("repository", pack);
                break;
            case "service":
                packageMap.get(projectName).put("service", pack);
                break;
            case "controller":
                packageMap.get(projectName).put("controller", pack);
                break;
            default:
                break;
        }
    }
}
