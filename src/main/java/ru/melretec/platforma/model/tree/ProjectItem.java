/*
 * Project node in the tree, set apart only by its fixed icon path.
 */
package ru.melretec.platforma.model.tree;

/**
 * Проект в дереве.
 *
 */
public class ProjectItem extends TreeUnit {
  @Override
  public String getImageFileName() {
    return "icons/project16.png";
  }
}
