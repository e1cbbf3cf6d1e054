/*
 * Removes the rows currently selected in the active part from the shared row list held by
 * EntityModelProvider.INSTANCE. The selection comes from the active part's selection provider, so
 * the command acts on whichever view has focus. No viewer is refreshed here, so a table showing
 * that list changes only when something else refreshes it.
 */
package ru.melretec.platforma.handlers;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

import ru.melretec.platforma.model.entity.EntityData;
import ru.melretec.platforma.model.entity.EntityModelProvider;

/**
 * Удаляет строку в таблице данных сущности, которая подсвечена.
 *
 */
public class DeleteEntityDataRow extends AbstractHandler {
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    IWorkbenchPage page = window.getActivePage();
    ISelection selection = page.getActivePart().getSite()
        .getSelectionProvider().getSelection();
    // Non-structured selections are ignored. Each selected element is cast to EntityData. Because
    // EntityData does not override equals, remove drops the entry that is the same object.
    if (selection != null && selection instanceof IStructuredSelection) {
      List<EntityData> entityData = EntityModelProvider.INSTANCE.getEntityData();
      IStructuredSelection sel = (IStructuredSelection) selection;
      Iterator<EntityData> iterator = sel.iterator();
      while (iterator.hasNext()) {
        EntityData entity = iterator.next();
        entityData.remove(entity);
      }
    }
    return null;
  }

}
