package ru.melretec.platforma.model.entity;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Редактирование поля {@link EntityData#visibility}.
 *
 */
public class VisibilityEditingSupport extends EditingSupport {
  private final TableViewer viewer;
  private CellEditor editor;

  public VisibilityEditingSupport(TableViewer viewer) {
    super(viewer);
    this.viewer = viewer;
    this.editor = new ComboBoxViewerCellEditor(viewer.getTable());
  }

  /**
   * A new read-only combo is built on every activation, so only the Visibility constants can be
   * picked; the one before it is disposed. The dropdown opens on mouse activation.
   */
  @Override
  protected CellEditor getCellEditor(Object element) {
    editor.dispose();
    ComboBoxViewerCellEditor cellEditor = new ComboBoxViewerCellEditor((Composite) viewer.getControl(),
        SWT.BORDER | SWT.READ_ONLY);
    cellEditor.setContentProvider(ArrayContentProvider.getInstance());
    cellEditor.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION);
    cellEditor.setInput(Visibility.values());
    editor = cellEditor;
    return cellEditor;
  }

  @Override
  protected boolean canEdit(Object element) {
    return true;
  }

  @Override
  protected Object getValue(Object element) {
    return ((EntityData) element).getVisibility();
  }

  /**
   * The value is cast to Visibility; a null value is stored as is.
   */
  @Override
  protected void setValue(Object element, Object value) {
    ((EntityData) element).setVisibility((Visibility) value);
    viewer.update(element, null);

  }

}
