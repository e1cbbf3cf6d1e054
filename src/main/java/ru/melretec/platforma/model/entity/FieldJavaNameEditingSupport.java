/*
 * Makes the Java-name column of a TableViewer editable through one plain text cell editor, reused
 * for every row. Editing is always allowed. The edited value is written into the EntityData row,
 * and only that row is redrawn.
 */
package ru.melretec.platforma.model.entity;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Редактирование поля {@link EntityData#fieldJavaName}.
 *
 */
public class FieldJavaNameEditingSupport extends EditingSupport {
  private final TableViewer viewer;
  private final CellEditor editor;

  public FieldJavaNameEditingSupport(TableViewer viewer) {
    super(viewer);
    this.viewer = viewer;
    this.editor = new TextCellEditor(viewer.getTable());
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    return editor;
  }

  @Override
  protected boolean canEdit(Object element) {
    return true;
  }

  @Override
  protected Object getValue(Object element) {
    return ((EntityData) element).getJavaName();
  }

  @Override
  protected void setValue(Object element, Object value) {
    ((EntityData) element).setFieldJavaName(String.valueOf(value));
    // Passing null properties makes the viewer refresh every label of this element.
    viewer.update(element, null);

  }

}
