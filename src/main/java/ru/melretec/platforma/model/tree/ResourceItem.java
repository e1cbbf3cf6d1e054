package ru.melretec.platforma.model.tree;

import org.eclipse.core.resources.IResource;

/**
 * Элемент дерева, найденный в файле проекта.
 *
 */
public abstract class ResourceItem extends TreeUnit {
  private IResource resource;
  /**
   * The fully qualified class name, or for a method its return type signature.
   */
  private String type;

  public IResource getResource() {
    return resource;
  }

  public void setResource(IResource resource) {
    this.resource = resource;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
