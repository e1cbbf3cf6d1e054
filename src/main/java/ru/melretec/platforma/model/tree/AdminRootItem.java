/*
 * Tree node for the administrative root. Its label is the inherited name drawn in the bold dialog
 * font, and its icon is a fixed path.
 */
package ru.melretec.platforma.model.tree;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Административный корень дерева.
 *
 */
public class AdminRootItem extends TreeUnit {

  @Override
  public StyledString getStyledStringName() {
    return new StyledString(super.getName(), new StyledString.Styler() {
      @Override
      public void applyStyles(TextStyle textStyle) {
        // The bold variant comes from the shared JFace font registry, which keeps ownership of the
        // font.
        textStyle.font = JFaceResources.getFontRegistry().getBold(
            JFaceResources.DIALOG_FONT);
      }
    });
  }

  @Override
  public String getImageFileName() {
    return "icons/module_admin16.png";
  }
}
