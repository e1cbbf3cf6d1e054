package ru.melretec.platforma.service;

import static ru.melretec.platforma.service.Pattern.*;
import static ru.melretec.platforma.util.Constants.CONTROLLER_PACKAGE;
import static ru.melretec.platforma.util.Constants.SERVICE_PACKAGE;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

import ru.melretec.platforma.model.entity.EntityData;
import ru.melretec.platforma.model.tree.ModuleItem;
import ru.melretec.platforma.model.tree.SubsystemItem;
import ru.melretec.platforma.model.tree.SystemItem;
import ru.melretec.platforma.model.tree.TreeItem;
import ru.melretec.platforma.store.JavaTypeStore;
import ru.melretec.platforma.store.PackageStore;
import ru.melretec.platforma.store.TreeStore;

public class CodeGeneration {

    /**
     * Генерация сущности и репозитория
     */
    public static void generateEntity(String projectName, String className, List<EntityData> entityDataList)
            throws JavaModelException {

        // Both package checks run before any file is created, so a missing package leaves the
        // project untouched. A project that PackageStore has never seen makes getData return null
        // here.
        if (!hasPackage(projectName, "entity") || !hasPackage(projectName, "repository")) {
            return;
        }

        IPackageFragment entityPack = PackageStore.INSTANCE.getData(projectName).get("entity");
        IPackageFragment repositoryPack = PackageStore.INSTANCE.getData(projectName).get("repository");

        StringBuilder entityFieldBuilder = new StringBuilder();

        for (EntityData entityData : entityDataList) {
            // replace copies each value as is, so a '$' or '\' in a show name, type or Java name
            // reaches the source unchanged; the blocks built from them go in by replace too.
            String entityRecord = FIELD_RECORD
                    .replace(SHOW_NAME, entityData.getShowName())
                    .replace(VISIBILITY, entityData.getVisibility().getContent())
                    .replace(TYPE, entityData.getType())
                    .replace(JAVA_NAME, entityData.getJavaName());
            entityFieldBuilder.append(entityRecord);
        }

        StringBuilder importBuilder = new StringBuilder();
        Map<String, String> typeMap = JavaTypeStore.INSTANCE.getFullyQualifiedTypeNamesMap(projectName);

        // A second pass over the same list. Two fields of one type, such as two LocalDate fields,
        // give the same import line twice. Java accepts a repeated identical single-type import.
        for (EntityData entityData : entityDataList) {
            String fullyQualifiedName = typeMap.get(entityData.getType());
            // types without a fully qualified name (java.lang etc.) need no import
            if (fullyQualifiedName == null) {
                continue;
            }
            String importRecord = IMPORT_RECORD
                    .replace(IMPORT, fullyQualifiedName);
            importBuilder.append(importRecord);
        }

        // IMPORT takes the whole import block, each record ending in CRLF. With no imports, the
        // template's own line stays blank.
        String entityClass = ENTITY_SOURCE
                .replaceAll(PACKAGE, entityPack.getElementName())
                .replace(IMPORT, importBuilder.toString())
                .replaceAll(SCHEMA, "default")
                .replaceAll(CLASS, className)
                .replace(ENTITY_FIELDS, entityFieldBuilder.toString());

        // Both TYPE occurrences are replaced. For className "Person" the result is "interface
        // PersonRepository extends JpaRepository<Person, Long>", importing "<entity
        // package>.Person".
        String repositoryClass = REPOSITORY_SOURCE
                .replaceAll(PACKAGE, repositoryPack.getElementName())
                .replaceAll(IMPORT, entityPack.getElementName() + "." + className)
                .replaceAll(TYPE, className);

        // For "Person" the files are Person.java and PersonRepository.java.
        String entityClassName = className + ".java";
        String repositoryClassName = className + "Repository.java";
        ICompilationUnit repositoryCU;

        // With force set to false, creation throws JavaModelException if a unit of that name
        // already exists; it goes to the caller, which reports the clash. If the repository step
        // fails, the entity unit just created is deleted again.
        ICompilationUnit entityCU = entityPack.createCompilationUnit(entityClassName,
                entityClass,
                false, null);
        try {
            repositoryCU = repositoryPack.createCompilationUnit(repositoryClassName,
                    repositoryClass,
                    false, null);
        } catch (JavaModelException e) {
            entityCU.delete(true, null);
            throw e;
        }
        entityCU.save(null, false);
        repositoryCU.save(null, false);
        MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                "Генерация кода", "Сущность и репозиторий успешно созданы!");
    }

    /**
     * Генерация сервиса и его поля в классе модуля; модуль создаётся, если его нет в дереве
     */
    public static void generateService(String projectName, String systemName, String subsystemName,
            String moduleName, String serviceName) {

        // As for an entity, both package checks run before any file is created.
        if (!hasPackage(projectName, SERVICE_PACKAGE) || !hasPackage(projectName, CONTROLLER_PACKAGE)) {
            return;
        }

        IPackageFragment servicePack = PackageStore.INSTANCE.getData(projectName).get(SERVICE_PACKAGE);
        IPackageFragment controllerPack = PackageStore.INSTANCE.getData(projectName).get(CONTROLLER_PACKAGE);

        String serviceClass = SERVICE_SOURCE
                .replaceAll(PACKAGE, servicePack.getElementName())
                .replaceAll(CLASS, serviceName);

        // For "UserService" the module gets "private UserService userService;".
        String serviceField = SERVICE_FIELD_RECORD
                .replaceAll(TYPE, serviceName)
                .replaceAll(JAVA_NAME, Character.toLowerCase(serviceName.charAt(0)) + serviceName.substring(1));

        ModuleItem moduleItem = findModule(projectName, systemName, subsystemName, moduleName);

        ICompilationUnit serviceCU = null;
        try {
            serviceCU = servicePack.createCompilationUnit(serviceName + ".java",
                    serviceClass, false, null);
            serviceCU.save(null, false);
            ICompilationUnit moduleCU;
            if (moduleItem == null) {
                String moduleClass = MODULE_SOURCE
                        .replaceAll(PACKAGE, controllerPack.getElementName())
                        .replaceAll(SYSTEM, systemName)
                        .replaceAll(SUBSYSTEM, subsystemName)
                        .replaceAll(MODULE, moduleName)
                        .replaceAll(CLASS, moduleName);
                moduleCU = controllerPack.createCompilationUnit(moduleName + "Controller.java",
                        moduleClass, false, null);
            } else {
                moduleCU = JavaCore.createCompilationUnitFrom((IFile) moduleItem.getResource());
            }
            // TreeScanner links a module to its services only through the module's fields.
            moduleCU.createImport(servicePack.getElementName() + "." + serviceName, null, null);
            moduleCU.getTypes()[0].createField(serviceField, null, false, null);
            moduleCU.save(null, false);
            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Генерация кода", "Сервис успешно создан!");
        } catch (JavaModelException e) {
            e.printStackTrace();
            // A service that its module could not take is deleted again, and the user is told why.
            try {
                if (serviceCU != null) {
                    serviceCU.delete(true, null);
                }
            } catch (JavaModelException deleteFailure) {
                deleteFailure.printStackTrace();
            }
            MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Warning", "Не удалось создать сервис: " + e.getMessage());
        }
    }

    /**
     * The module of that name in the project's tree whose parent is the system, for an empty
     * subsystem, or else the subsystem under that system; null when there is none.
     */
    private static ModuleItem findModule(String projectName, String systemName, String subsystemName,
            String moduleName) {
        for (TreeItem item : TreeStore.INSTANCE.getOneProjectTree(projectName)) {
            if (!(item instanceof ModuleItem) || !moduleName.equals(item.getName())) {
                continue;
            }
            TreeItem parent = item.getParent();
            boolean found = subsystemName.isEmpty()
                    ? parent instanceof SystemItem && systemName.equals(parent.getName())
                    : parent instanceof SubsystemItem && subsystemName.equals(parent.getName())
                            && systemName.equals(parent.getParent().getName());
            if (found) {
                return (ModuleItem) item;
            }
        }
        return null;
    }

    /**
     * Shows the warning when PackageStore has no package of that name for the project.
     */
    private static boolean hasPackage(String projectName, String packageName) {
        if (PackageStore.INSTANCE.getData(projectName).containsKey(packageName)) {
            return true;
        }
        MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                "Warning", "Нарушена консистентность проекта! Не найден пакет " + packageName + ".");
        return false;
    }
}
