/*
 * A keyed store: find returns the value kept under a key, and store sets it.
 */
package org.app.util;

public interface Store {
	Object find(Object key);

	void store(Object key, Object value);
}
