package ru.melretec.platforma.model.entity;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import ru.melretec.platforma.store.JavaTypeStore;
import ru.melretec.platforma.wizards.CreateEntityWizardPageOne;

/**
 * Редактирование поля {@link EntityData#type}.
 *
 */
public class TypeEditingSupport extends EditingSupport {
  private final TableViewer viewer;
  private CellEditor editor;
  private final IWizardPage wizardPage;

  public TypeEditingSupport(TableViewer viewer, IWizardPage wizardPage) {
    super(viewer);
    this.viewer = viewer;
    this.wizardPage = wizardPage;
    this.editor = new ComboBoxViewerCellEditor(viewer.getTable());
  }

  /**
   * A new read-only combo is built on every activation, so it lists the types for the project
   * currently chosen on the page; the one before it is disposed. The page must be a
   * CreateEntityWizardPageOne or the cast throws.
   */
  @Override
  protected CellEditor getCellEditor(Object element) {
    editor.dispose();
    ComboBoxViewerCellEditor cellEditor = new ComboBoxViewerCellEditor((Composite) viewer.getControl(),
        SWT.BORDER | SWT.READ_ONLY);
    cellEditor.setContentProvider(ArrayContentProvider.getInstance());
    cellEditor.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION);
    cellEditor.setInput(
        JavaTypeStore.INSTANCE.getTypes(((CreateEntityWizardPageOne) wizardPage).getProjectName()));
    editor = cellEditor;
    return cellEditor;
  }

  @Override
  protected boolean canEdit(Object element) {
    return true;
  }

  @Override
  protected Object getValue(Object element) {
    return ((EntityData) element).getType();
  }

  /**
   * The value must be a String; a null value is stored as a null type.
   */
  @Override
  protected void setValue(Object element, Object value) {
    ((EntityData) element).setType((String) value);
    viewer.update(element, null);

  }

}
