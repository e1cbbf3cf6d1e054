/*
 * Subsystem tree node that changes nothing it inherits except its fixed icon path.
 */
package ru.melretec.platforma.model.tree;

/**
 * Подсистема - объект администрирования.
 *
 */
public class SubsystemItem extends TreeUnit {

  @Override
  public String getImageFileName() {
    return "icons/module_subsystem16.png";
  }
}
