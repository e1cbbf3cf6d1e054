/*
 * Lists the three display options for an entity field. Each option carries a fixed text fragment
 * of the form visibility = ShowIn.X, returned by getContent.
 */
package ru.melretec.platforma.model.entity;

/**
 * Список опций в колонке <i>Отображение</i>.
 *
 */
public enum Visibility {
  TABLE("visibility = ShowIn.TABLE"),
  DIALOG("visibility = ShowIn.DIALOG"),
  EVERYTHING("visibility = ShowIn.EVERYTHING");

  private String content;

  private Visibility(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }
}
