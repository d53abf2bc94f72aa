package org.app.util;

/**
 * Package-private, so only code in org.app.util can refer to it.
 */
interface Named {
	/**
	 * Method getName
	 * 
	 * @return String
	 * 
	 */
	String getName();
}
