/*
 * Business-object tree node. Its label is the inherited name followed by the inherited type in
 * parentheses, in counter style; for example, name Order and type Doc show as Order (Doc).
 */
package ru.melretec.platforma.model.tree;

import org.eclipse.jface.viewers.StyledString;

/**
 * BusinessObject аннотация.
 *
 */
public class BusinessObjectItem extends ResourceItem {

  @Override
  public StyledString getStyledStringName() {
    StyledString styledName = new StyledString(super.getName());
    styledName.append(new StringBuilder(" (").append(super.getType()).append(")").toString(),
        StyledString.COUNTER_STYLER);
    return styledName;
  }

  @Override
  public String getImageFileName() {
    return "icons/business16.png";
  }
}
