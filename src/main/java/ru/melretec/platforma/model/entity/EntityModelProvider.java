/*
 * Keeps one shared, mutable list of entity rows as an enum singleton, so rows entered earlier
 * survive between uses. addRow appends a blank row with TABLE visibility, and getEntityData hands
 * out the live list itself.
 */
package ru.melretec.platforma.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Провайдер полей для сущности.
 * Единственный экземпляр в приложении <b>необходим</b> для сохранения введеных ранее строк в сущности.
 *
 */
public enum EntityModelProvider {
  INSTANCE;
  private List<EntityData> entityData = new ArrayList<>();

  public void addRow() {
    entityData.add(new EntityData("", "", "", Visibility.TABLE));
  }

  public List<EntityData> getEntityData() {
    return entityData;
  }

  public void clear() {
    entityData.clear();
  }

  public Integer size() {
    return entityData.size();
  }

  /**
   * Returns false for an empty list, or when any row has an empty Java or display name or a name
   * containing a space.
   */
  public boolean isCorrect() {
    boolean isCorrect = true;
    for (EntityData entityData : this.entityData) {
      if ("".equals(entityData.getJavaName()) || "".equals(entityData.getShowName())
          || entityData.getJavaName().contains(" ")
          || entityData.getShowName().contains(" ")) {
        isCorrect = false;
      }
    }

    if (this.entityData.isEmpty()) {
      isCorrect = false;
    }
    return isCorrect;
  }

}
