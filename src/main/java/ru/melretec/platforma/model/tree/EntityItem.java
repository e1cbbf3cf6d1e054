/*
 * Entity tree node with a fixed table icon and a fully qualified name that can be set alongside
 * the inherited data.
 */
package ru.melretec.platforma.model.tree;

/**
 * Сущность аннотация.
 *
 */
public class EntityItem extends ResourceItem {
  private String fullyQualifiedName;

  @Override
  public String getImageFileName() {
    return "icons/table16.png";
  }

  public String getFullyQualifiedName() {
    return fullyQualifiedName;
  }

  public void setFullyQualifiedName(String fullyQualifiedName) {
    this.fullyQualifiedName = fullyQualifiedName;
  }

}
