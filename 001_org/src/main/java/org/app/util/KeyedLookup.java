package org.app.util;

/**
 * Looks keys up in a store that subclasses know how to search.
 */
public abstract class KeyedLookup {

	protected Object store;

	public void setStore(Object store) {
		this.store = store;
	}

	public abstract Object find(Object store, Object key);

	/**
	 * Whether the value found for the key counts as missing.
	 */
	public abstract boolean isMissing(Object store, Object key, Object value);

	/**
	 * The value found for the key in the store, or null when it is missing.
	 */
	public Object lookup(Object key) {
		Object value = find(store, key);
		return isMissing(store, key, value) ? null : value;
	}
}
