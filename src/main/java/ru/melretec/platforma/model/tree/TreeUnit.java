package ru.melretec.platforma.model.tree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StyledString;

/**
 * Общая часть элементов дерева: имя, родитель и дочерние элементы.
 *
 */
public abstract class TreeUnit implements TreeItem {
  /**
   * Null until setName is called; PlatformaView's input item relies on that.
   */
  private String name;
  private TreeItem parent;
  private List<TreeItem> children = new ArrayList<>();

  @Override
  public TreeItem getParent() {
    return parent;
  }

  @Override
  public void setParent(TreeItem parent) {
    this.parent = parent;
  }

  @Override
  public void addChild(TreeItem child) {
    children.add(child);
  }

  @Override
  public List<TreeItem> getChildren() {
    return children;
  }

  /**
   * The plain name, without styles.
   */
  @Override
  public StyledString getStyledStringName() {
    return new StyledString(name);
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * An item without its own action gives null, and the display then runs nothing.
   */
  @Override
  public Runnable getDoubleClickAction(DoubleClickEvent event) {
    return null;
  }
}
