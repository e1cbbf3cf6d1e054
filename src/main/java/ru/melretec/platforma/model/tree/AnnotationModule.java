/*
 * Plain holder for a module's annotation values (system, subsystem, module name and sign) plus an
 * associated workspace resource. The four-argument constructor leaves the resource null until
 * setResource is called. The no-argument constructor leaves every field null.
 */
package ru.melretec.platforma.model.tree;

import org.eclipse.core.resources.IResource;

/**
 * Аннотации модуля.
 *
 */
public class AnnotationModule {
  private String systemName; // Платформа.
  private String subsystemName; // Система учета.
  private String moduleName; // Cdo.
  private String sign; // Контур данных.
  private IResource resource;

  public AnnotationModule(String system, String subsystem, String name, String sign) {
    this.systemName = system;
    this.subsystemName = subsystem;
    this.moduleName = name;
    this.sign = sign;
  }
  
  public AnnotationModule() {
  }

  /**
   * Accessor names differ from the field names: getSystem reads systemName and getName reads
   * moduleName.
   */
  public String getSystem() {
    return systemName;
  }

  public void setSystem(String system) {
    this.systemName = system;
  }

  public String getSubsystem() {
    return subsystemName;
  }

  public void setSubsystem(String subsystem) {
    this.subsystemName = subsystem;
  }

  public String getName() {
    return moduleName;
  }

  public void setName(String name) {
    this.moduleName = name;
  }

  public String getSign() {
    return sign;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public IResource getResource() {
    return resource;
  }

  public void setResource(IResource file) {
    this.resource = file;
  }
}
