/*
 * Repository tree node; its only behaviour here is a fixed data icon.
 */
package ru.melretec.platforma.model.tree;

/**
 * Аннотация Repository.
 *
 */
public class RepositoryItem extends ResourceItem {

  @Override
  public String getImageFileName() {
    return "icons/data16.png";
  }
}
