package ru.melretec.platforma.model.tree;

/**
 * Аннотация Service.
 *
 */
public class ServiceItem extends ResourceItem implements TreeItem {

  /**
   * Only the icon is overridden; TreeItem is also declared here explicitly.
   */
  @Override
  public String getImageFileName() {
    return "icons/service16.png";
  }
}
