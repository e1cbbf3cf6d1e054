package ru.melretec.platforma.service;

import static ru.melretec.platforma.service.Pattern.*;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

import ru.melretec.platforma.model.entity.EntityData;
import ru.melretec.platforma.store.JavaTypeStore;
import ru.melretec.platforma.store.PackageStore;

public class CodeGeneration {

    /**
     * Генерация сущности и репозитория
     */
    public static void generateEntity(String projectName, String className, List<EntityData> entityDataList) {

        // Both package checks run before any file is created, so a missing package leaves the
        // project untouched. A project that PackageStore has never seen makes getData return null
        // here.
        if (!PackageStore.INSTANCE.getData(projectName).containsKey("entity")) {
            MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Warning", "Нарушена консистентность проекта! Не найден пакет entity.");
            return;
        }

        if (!PackageStore.INSTANCE.getData(projectName).containsKey("repository")) {
            MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Warning", "Нарушена консистентность проекта! Не найден пакет repository.");
            return;
        }

        IPackageFragment entityPack = PackageStore.INSTANCE.getData(projectName).get("entity");
        IPackageFragment repositoryPack = PackageStore.INSTANCE.getData(projectName).get("repository");

        StringBuilder entityFieldBuilder = new StringBuilder();

        for (EntityData entityData : entityDataList) {
            // replaceAll reads each value as a regex replacement, so a '$' or '\' in a show name,
            // type or Java name is handled specially rather than copied as is.
            String entityRecord = FIELD_RECORD
                    .replaceAll(SHOW_NAME, entityData.getShowName())
                    .replaceAll(VISIBILITY, entityData.getVisibility().getContent())
                    .replaceAll(TYPE, entityData.getType())
                    .replaceAll(JAVA_NAME, entityData.getJavaName());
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
                    .replaceAll(IMPORT, fullyQualifiedName);
            importBuilder.append(importRecord);
        }

        // IMPORT takes the whole import block, each record ending in CRLF. With no imports, the
        // template's own line stays blank.
        String entityClass = ENTITY_SOURCE
                .replaceAll(PACKAGE, entityPack.getElementName())
                .replaceAll(IMPORT, importBuilder.toString())
                .replaceAll(SCHEMA, "default")
                .replaceAll(CLASS, className)
                .replaceAll(ENTITY_FIELDS, entityFieldBuilder.toString());

        // Both TYPE occurrences are replaced. For className "Person" the result is "interface
        // PersonRepository extends JpaRepository<Person, Long>", importing "<entity
        // package>.Person".
        String repositoryClass = REPOSITORY_SOURCE
                .replaceAll(PACKAGE, repositoryPack.getElementName())
                .replaceAll(IMPORT, entityPack.getElementName() + "." + className)
                .replaceAll(TYPE, className);

        byte[] russianBytes = entityClass.getBytes();
        String utf8EncodedEntityString = new String(russianBytes, StandardCharsets.UTF_8);

        russianBytes = repositoryClass.getBytes();
        String utf8EncodedRepositoryString = new String(russianBytes, StandardCharsets.UTF_8);
        // For "Person" the files are Person.java and PersonRepository.java.
        String entityClassName = className + ".java";
        String repositoryClassName = className + "Repository.java";
        ICompilationUnit entityCU = null;
        ICompilationUnit repositoryCU = null;

        try {
            // With force set to false, creation throws JavaModelException if a unit of that name
            // already exists. If the repository step fails, the entity unit has already been
            // created.
            entityCU = entityPack.createCompilationUnit(entityClassName,
                    utf8EncodedEntityString,
                    false, null);
            repositoryCU = repositoryPack.createCompilationUnit(repositoryClassName,
                    utf8EncodedRepositoryString,
                    false, null);
            entityCU.save(null, false);
            repositoryCU.save(null, false);
            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "Генерация кода", "Сущность и репозиторий успешно созданы!");
        } catch (JavaModelException e) {
            // On failure only the stack trace is printed, and the success dialog is not shown.
            e.printStackTrace();
        }
    }
}
