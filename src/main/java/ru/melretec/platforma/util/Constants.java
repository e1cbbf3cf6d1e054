/*
 * Holds shared string constants for the plugin: bundle-relative icon paths, annotation and
 * property names, keys for external tools, an event topic and package names. The class only holds
 * constants, so it cannot be instantiated.
 */
package ru.melretec.platforma.util;

public class Constants {

	public static final String PLATFORMA_PROPERTIES_FILENAME = "platforma.properties";

	/**
	 * Paths relative to the bundle root, in the form ViewLabelProvider resolves with
	 * FileLocator.find.
	 */
	public static final String SYSTEM_ICON = "icons/module_system16.png";
	public static final String SUBSYSTEM_ICON = "icons/module_subsystem16.png";
	public static final String MODULE_ICON = "icons/module_name16.png";
	public static final String ADMIN_ICON = "icons/module_admin16.png";
	public static final String PROJECT_ICON = "icons/project16.png";
	public static final String BUSINESS_ICON = "icons/business16.png";
	public static final String SERVICE_ICON = "icons/service16.png";
	public static final String DATA_ICON = "icons/data16.png";
	public static final String TABLE_ICON = "icons/table16.png";
	public static final String METHOD_ICON = "icons/method_circle16.png";

	/**
	 * Simple annotation name, without its package.
	 */
	public static final String MODULE_ANNOTATION = "Module";

	/**
	 * Property names read from a module's settings; BUSINESS_PROPERTY and SERVICE_PROPERTY begin
	 * with a capital letter, unlike the others.
	 */
	public static final String SIGN_PROPERTY = "sign";
	public static final String MODULE_NAME_PROPERTY = "name";
	public static final String SUBSYSTEM_PROPERTY = "subsystem";
	public static final String SYSTEM_PROPERTY = "system";
	public static final String PROJECT_PROPERTY = "project";
	public static final String BUSINESS_PROPERTY = "BusinessObject";
	public static final String SERVICE_PROPERTY = "Service";

	public static final String REPOSITORY_ANNOTATION = "Repository";
	public static final String ENTITY_ANNOTATION = "Entity";

	public static final String JPA_REPOSITORY = "JpaRepository";

	public static final String ADMIN_SECTION = "Администрирование";
	public static final String ADMIN_SUBSYSTEM_PROPERTY = "admin_subsystem";

	/**
	 * Lower-case keys for external tools, compared as given with case.
	 */
	public static final String GITLAB = "gitlab";
	public static final String ELK = "elk";
	public static final String ZABBIX = "zabbix";
	public static final String SENTRY = "sentry";
	public static final String OPENAPI = "openapi";
	public static final String SONARQUBE = "sonarqube";
	public static final String XWIKI = "xwiki";

	/**
	 * Identifier of the JDT Java project nature.
	 */
	public static final String ORG_ECLIPSE_JDT_CORE_JAVANATURE = "org.eclipse.jdt.core.javanature";

	public static final String EMPTY_STRING = "";
	public static final String SPACE_STRING = " ";
	
	/**
	 * Event broker topic: PlatformaView's JDT listener posts it, and its onJavaElementChanged
	 * subscribes to it.
	 */
	public static final String JAVA_ELEMENT_CHANGED = "ru/melretec/platforma/event/javaelementchanged";
	
	/**
	 * Package name segments, without dots.
	 */
	public static final String CONTROLLER_PACKAGE = "controller";
	public static final String SERVICE_PACKAGE = "service";
	public static final String BUSINESS_PACKAGE = "business";
	public static final String ENTITY_PACKAGE = "entity";
	public static final String REPOSITORY_PACKAGE = "repository";
	public static final String VIEW_PACKAGE = "view";	

	/**
	 * Throwing here also blocks creation through reflection.
	 */
	private Constants() {
		throw new IllegalStateException("Utility class");
	}

}
