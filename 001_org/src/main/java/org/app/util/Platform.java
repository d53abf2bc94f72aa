package org.app.util;

/**
 * Facts about the platform the program runs on.
 */
public class Platform {

	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/**
	 * Mac menus show no mnemonics.
	 */
	public static boolean hidesMnemonics() {
		return isMac();
	}
}
