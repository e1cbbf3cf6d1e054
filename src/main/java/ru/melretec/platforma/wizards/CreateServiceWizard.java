/*
 * Wizard with one page that gathers project, system, subsystem, module and service names and, on
 * Finish, passes them in that order to CodeGeneration.generateService; performFinish always
 * returns true, so the dialog closes once the call returns.
 */
package ru.melretec.platforma.wizards;

import org.eclipse.jface.wizard.Wizard;

import ru.melretec.platforma.service.CodeGeneration;

/**
 * Создание нового сервиса
 * 
 */
public class CreateServiceWizard extends Wizard {
	protected CreateServiceWizardPageOne one;

	public CreateServiceWizard() {
		super();
		setNeedsProgressMonitor(true);
	}

	@Override
	public String getWindowTitle() {
		return "Мастер создания сервиса";
	}

	@Override
	public void addPages() {
		one = new CreateServiceWizardPageOne();
		addPage(one);
	}

	@Override
	public boolean performFinish() {
		CodeGeneration.generateService(one.getProjectName(), one.getSystemName(), one.getSubsystemName(),
				one.getModuleName(), one.getServiceName());
		return true;
	}

}
