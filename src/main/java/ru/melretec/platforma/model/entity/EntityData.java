package ru.melretec.platforma.model.entity;

/**
 * Единица данных для сущности.
 *
 */
public class EntityData {
  /**
   * Names may be empty strings. EntityModelProvider.isCorrect rejects a row whose Java or UI name
   * is empty or contains a space; the type is not checked there.
   */
  private String type;
  private String fieldJavaName;
  private String fieldShowName;
  private Visibility visibility;

  /**
   * @param type Тип данных поля.
   * @param fieldJavaName Имя поля на Java.
   * @param fieldShowName Имя поля на UI.
   * @param visibility Отображение данных.
   */
  public EntityData(String type, String fieldJavaName, String fieldShowName,
      Visibility visibility) {
    this.type = type;
    this.fieldJavaName = fieldJavaName;
    this.fieldShowName = fieldShowName;
    this.visibility = visibility;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Getter names differ from the field names; the editing supports read through getJavaName and
   * getShowName.
   */
  public String getJavaName() {
    return fieldJavaName;
  }

  public void setFieldJavaName(String fieldJavaName) {
    this.fieldJavaName = fieldJavaName;
  }

  public String getShowName() {
    return fieldShowName;
  }

  public void setFieldShowName(String fieldShowName) {
    this.fieldShowName = fieldShowName;
  }

  public Visibility getVisibility() {
    return visibility;
  }

  public void setVisibility(Visibility visibility) {
    this.visibility = visibility;
  }
}
