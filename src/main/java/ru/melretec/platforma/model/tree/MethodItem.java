/*
 * Tree node for a Java method. It keeps the JDT IMethod and labels itself with the inherited name
 * in italics followed by the simple form of the inherited type signature. A double click opens the
 * file and moves the editor to the method's source. setMethod must be called before a double
 * click, since the action reads the method's source range.
 */
package ru.melretec.platforma.model.tree;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Method аннотация.
 *
 */
public class MethodItem extends ResourceItem {
  /**
   * Supplies the source range used to place the temporary marker. It stays null until setMethod is
   * called.
   */
  private IMethod method;

  @Override
  public String getImageFileName() {
    return "icons/method_circle16.png";
  }

  /**
   * Each double click creates a marker covering the method's source range, for example offset
   * 120 and length 40 give 120 to 160, and deletes it once the editor has gone to it. The marker
   * is placed on this item's file, but the editor is opened on the selected node's file. A
   * failure is shown to the user.
   */
  @Override
  public Runnable getDoubleClickAction(DoubleClickEvent event) {
    return new Runnable() {
      @Override
      public void run() {
        IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
        ResourceItem treeItem = (ResourceItem) thisSelection.getFirstElement();
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window.getActivePage();
        IFile file = (IFile) getResource();
        try {
          IMarker marker = file.createMarker(IMarker.MARKER);
          // Only two entries are stored, the start and end character offsets, and they are applied
          // to the marker together.
          HashMap<String, Integer> attributes = new HashMap<>(4);
          attributes.put(IMarker.CHAR_START, method.getSourceRange().getOffset());
          attributes.put(IMarker.CHAR_END,
              method.getSourceRange().getOffset() + method.getSourceRange().getLength());
          marker.setAttributes(attributes);
          // A CoreException here or in gotoMarker goes straight to the catch, skipping
          // marker.delete.
          IEditorPart editor = IDE.openEditor(page, (IFile) treeItem.getResource(), true);
          IDE.gotoMarker(editor, marker);
          marker.delete();
        } catch (CoreException e) {
          e.printStackTrace();
          MessageDialog.openError(window.getShell(), "Error", "Не удалось открыть метод: " + e.getMessage());
        }
      }
    };
  }

  @Override
  public StyledString getStyledStringName() {
    StyledString styledName = new StyledString(super.getName(), new StyledString.Styler() {

      @Override
      public void applyStyles(TextStyle textStyle) {
        // Italics set method nodes apart from the bold system and admin-root nodes.
        textStyle.font = JFaceResources.getFontRegistry().getItalic(
            JFaceResources.DIALOG_FONT);
      }
    });
    // getSignatureSimpleName turns a type signature into a readable name; for example, QString;
    // becomes String, so the label reads name : String.
    styledName.append(new StringBuilder(" : ").append(Signature.getSignatureSimpleName(
        super.getType())).toString(), StyledString.COUNTER_STYLER);
    return styledName;
  }

  public IMethod getMethod() {
    return method;
  }

  public void setMethod(IMethod method) {
    this.method = method;
  }

}
