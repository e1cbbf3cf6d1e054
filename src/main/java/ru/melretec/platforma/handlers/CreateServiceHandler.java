/*
 * Opens the service-creation wizard only when the workspace is ready for it. execute scans every
 * project for one named exactly "dispatch" that is open; if found, it shows CreateServiceWizard in
 * a dialog on the active window's shell, and otherwise it shows a warning. The dialog result is
 * only printed to standard output.
 */
package ru.melretec.platforma.handlers;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

import ru.melretec.platforma.wizards.CreateServiceWizard;

/**
 * Обработчик для вызова мастра создания сервиса.<br>
 * Для доступа используется {@link ResourcesPlugin}.
 *
 */
public class CreateServiceHandler {

  @Execute
  public void execute() {
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    // Stays false if no project has that name or the matching one is closed. The loop keeps going
    // after a match, which does no harm because it only ever sets true.
    boolean allowWizard = false;
    for (IProject project : projects) {
      if ("dispatch".equals(project.getName())) {
        if (project.isOpen()) {
          allowWizard = true;
        }
      }
    }
    if (!allowWizard) {
      MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          "Warning", "Необходимо развернуть dispatch проект");
    } else {
      WizardDialog wizardDialog = new WizardDialog(
          PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new CreateServiceWizard());
      if (wizardDialog.open() == Window.OK) {
        System.out.println("Ok pressed");
      } else {
        System.out.println("Cancel pressed");
      }
    }
  }
}
