/*
 * Opens the entity wizard in a dialog whose parent is the active workbench window's shell.
 */
package ru.melretec.platforma.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

import ru.melretec.platforma.wizards.CreateEntityWizard;

/**
 * Обработчик для вызова мастера создания сущности.
 *
 */
public class CreateEntityHandler {

  @Execute
  public void execute() {
    WizardDialog wizardDialog = new WizardDialog(
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new CreateEntityWizard());
    // This call blocks until the user finishes or cancels, because JFace dialogs block on open.
    wizardDialog.open();
  }
}
