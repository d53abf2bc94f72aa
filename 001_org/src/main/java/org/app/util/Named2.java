package org.app.util;

public interface Named2 {
	/**
	 * Returns the name of this instance</br>
	 * @return Name of this instance
	 */
	public abstract String getName();
}
