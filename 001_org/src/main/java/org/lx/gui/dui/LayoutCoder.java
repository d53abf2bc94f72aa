package org.lx.gui.dui;

import org.app.util.Log;

/**
 * Makes the layout manager that an attribute names, such as layout="BorderLayout"; a name
 * without a package is taken from java.awt.
 */
public class LayoutCoder implements AbstractCom.Coder {

	public Object encode(Class c, String value) {
		if (value == null || value.trim().length() == 0)
			return null;
		String name = value.trim();
		try {
			return Class.forName(name.indexOf('.') < 0 ? "java.awt." + name : name).newInstance();
		} catch (Exception ex) {
			Log.log(7, this, "unknown layout: " + value);
			return null;
		}
	}
}
