/*
 * Holds key-value pairs in a Properties table loaded by the constructor from a string written in
 * the code, and answers lookups on it. A key is matched exactly, case included, and getProperty
 * returns null for a missing key.
 */
package ru.melretec.platforma.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

public class PropertiesReader {

	private final Properties configProp = new Properties();

	public PropertiesReader(String projectName) throws CoreException {
		super();
		
		try {
			String propertiesString = "GitLab=http://repo.example/platform\r\n"
					+ "Sentry=https://sentry.io\r\n"
					+ "Zabbix=https://www.zabbix.com/\r\n"
					+ "ELK=https://www.elastic.co/\r\n"
					+ "OpenApi=https://www.openapis.org/\r\n"
					+ "SonarQube=https://www.sonarqube.org/\r\n"
					+ "xWiki=https://www.xwiki.org/";
			// The text is encoded as UTF-8 bytes, but Properties.load(InputStream) reads bytes as
			// ISO 8859-1.
			InputStream in = new ByteArrayInputStream(propertiesString.getBytes("UTF-8"));
			configProp.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getProperty(String key) {
		return configProp.getProperty(key);
	}

	public Set<String> getAllPropertyNames() {
		return configProp.stringPropertyNames();
	}

	public boolean containsKey(String key) {
		return configProp.containsKey(key);
	}

}
