/*
 * Module tree node whose label is the inherited name plus its own sign in parentheses, in counter
 * style. For example, name Cdo with sign A shows Cdo (A). An unset sign prints as (null).
 */
package ru.melretec.platforma.model.tree;

import org.eclipse.jface.viewers.StyledString;

/**
 * Аннотация Module.
 *
 */
public class ModuleItem extends ResourceItem {
  private String sign;

  @Override
  public StyledString getStyledStringName() {
    StyledString styledName = new StyledString(super.getName());
    styledName.append(new StringBuilder(" (").append(sign).append(")").toString(),
        StyledString.COUNTER_STYLER);
    return styledName;
  }

  @Override
  public String getImageFileName() {
    return "icons/module_name16.png";
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public String getSign() {
    return sign;
  }
}
