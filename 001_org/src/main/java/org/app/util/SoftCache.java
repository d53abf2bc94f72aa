package org.app.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * This abstract class serves as the base class for a cache that keeps its
 * values through soft references and loads missing values on demand.
 */

public abstract class SoftCache {
	/**
	 * The cache stores the entry according to the key
	 */
	private HashMap entries = new HashMap();

	/**
	 * Method put takes an entry and the key to it
	 * 
	 * @param key The key
	 * @param val The value
	 */
	public void put(Object key, Object val) {
		// The value is held softly and may be collected under memory pressure, after which get
		// loads it again.
		SoftReference softVal = new SoftReference(val);

		entries.put(key, softVal);
	}

	/**
	 * Method <code>getCached</code>
	 * 
	 * Returns the cached value, or null if it is absent or has been collected.
	 * 
	 * @param key The key
	 * 
	 * @return Object
	 * 
	 */
	protected Object getCached(Object key) {
		Object cachedVal = null;

		Object ref = entries.get(key);

		if (ref != null) {
			// A collected value reads as null, the same as an absent key.
			cachedVal = ((SoftReference) ref).get();
		}

		return cachedVal;
	}

	/**
	 * Method <code>get</code>
	 * 
	 * Returns the cached value for the key. If it is not cached, it is loaded
	 * and, when not null, put into the cache.
	 * 
	 * @param key
	 * 
	 * @return Object
	 * 
	 */
	public Object get(Object key) {
		Object val = null;
		val = getCached(key);

		if (val == null) {
			val = load(key);

			// A null load is not cached, so that key is loaded again on every call.
			if (val != null) {
				this.put(key, val);
			}
		}

		return val;
	}

	/**
	 * Method load, loads the value for a key which is not cached
	 * 
	 * @param key
	 * 
	 * @return Object
	 * 
	 */
	protected abstract Object load(Object key);
}
