/*
 * Service tree node that only overrides the icon path with a fixed one.
 */
package ru.melretec.platforma.model.tree;

/**
 * Аннотация Service.
 *
 */
public class ServiceItem extends ResourceItem {

  @Override
  public String getImageFileName() {
    return "icons/service16.png";
  }
}
