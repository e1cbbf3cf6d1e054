/*
 * Runs a two-page wizard that creates a JPA entity class. addPages creates the pages, and
 * performFinish reads the project and table names from page one. The field data comes from the
 * EntityModelProvider singleton, which is checked before CodeGeneration.generateEntity is called.
 */
package ru.melretec.platforma.wizards;

import org.eclipse.jdt.core.IJavaModelStatusConstants;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

import ru.melretec.platforma.model.entity.EntityModelProvider;
import ru.melretec.platforma.service.CodeGeneration;

public class CreateEntityWizard extends Wizard {

	protected CreateEntityWizardPageOne one;
	protected CreateEntityWizardPageTwo two;

	public CreateEntityWizard() {
		super();
		// Asks the wizard dialog to show a progress monitor area.
		setNeedsProgressMonitor(true);
	}

	@Override
	public String getWindowTitle() {
		return "Мастер создания новой таблицы";
	}

	@Override
	public void addPages() {
		one = new CreateEntityWizardPageOne();
		two = new CreateEntityWizardPageTwo();
		addPage(one);
		addPage(two);
	}

	@Override
	public boolean performFinish() {
		// Incomplete field data keeps the wizard open without running generation.
		if (!EntityModelProvider.INSTANCE.isCorrect()) {
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning",
					"Некорректно заполнена информация о полях таблицы!");
			return false;
		}

		// A name clash is shown as such, any other generation failure with its reason, and the
		// wizard stays open for another try.
		try {
			CodeGeneration.generateEntity(one.getProjectName(), one.getTableName(),
					EntityModelProvider.INSTANCE.getEntityData());
			return true;
		} catch (Exception e) {
			boolean clash = e instanceof JavaModelException && ((JavaModelException) e).getJavaModelStatus()
					.getCode() == IJavaModelStatusConstants.NAME_COLLISION;
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning",
					clash ? "Таблица с таким именем уже существует!" : "Не удалось создать сущность: " + e.getMessage());
			return false;
		}
	}
}
