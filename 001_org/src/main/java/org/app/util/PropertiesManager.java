package org.app.util;

import java.util.Properties;

/**
 * The properties that menus, toolbars, styles and wizards read their definitions from.
 */
public class PropertiesManager extends Properties {
	public PropertiesManager() {
	}
}
