package org.app.util;

public class ClassUtil {

	/**
	 * The class's resource path: "/" and its name with dots as slashes.
	 */
	public static String getResourcePath(Class clazz) {
		return "/" + clazz.getName().replace('.', '/');
	}
}
