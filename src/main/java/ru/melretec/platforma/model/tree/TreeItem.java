package ru.melretec.platforma.model.tree;

import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StyledString;

/**
 * Элемент платформенного дерева.
 *
 */
public interface TreeItem {
  
  /**
   * Вернуть родителя.
   * 
   * @return Родитель.
   */
  TreeItem getParent();

  /**
   * Удстановить родителя.
   * 
   * @param parent элемент дерева.
   */
  void setParent(TreeItem parent);

  /**
   * Добавить дочерний элемент.
   * 
   * @param child элемент дерева.
   */
  void addChild(TreeItem child);

  /**
   * Вернуть все дочерние элементы.
   * 
   * @return дочерние элементы.
   */
  List<TreeItem> getChildren();

  /**
   * Вернуть имя + особые честилизованные артибуты.
   * 
   * @return имя.
   */
  StyledString getStyledStringName();

  /**
   * Вернуть имя элемента.
   * 
   * @return имя.
   */
  String getName();

  /**
   * Вернуть путь до изображения.
   * 
   * @return путь.
   */
  String getImageFileName();

  /**
   * Метод двойного клика.
   * 
   * @param event Событие двойного клика.
   * @return Метод для выполнения при клике.
   */
  Runnable getDoubleClickAction(DoubleClickEvent event);
}
