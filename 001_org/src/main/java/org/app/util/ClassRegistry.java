package org.app.util;

import java.util.HashMap;

/**
 * Maps names to classes, given as classes or by class name, and makes a new instance on each
 * request.
 */
public class ClassRegistry {

	protected HashMap classes = new HashMap();

	public void register(String name, String className) {
		classes.put(name, className);
	}

	public void register(String name, Class clazz) {
		classes.put(name, clazz);
	}

	/**
	 * A new instance of the class registered under the name; null for an unknown name, and null
	 * with a log line when it cannot be made.
	 */
	public Object newInstance(String name) {
		Object entry = classes.get(name);
		if (entry == null)
			return null;
		try {
			Class clazz = entry instanceof Class ? (Class) entry : Class.forName((String) entry);
			return clazz.newInstance();
		} catch (Exception ex) {
			Log.log(7, this, "cannot instantiate " + entry + ": " + ex);
			return null;
		} catch (LinkageError err) {
			Log.log(7, this, "cannot instantiate " + entry + ": " + err);
			return null;
		}
	}
}
