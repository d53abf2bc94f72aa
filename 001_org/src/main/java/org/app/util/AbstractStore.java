/*
 * Declares abstract find and store for subclasses implementing Transformer and Store.
 */
package org.app.util;

abstract public class AbstractStore implements Transformer, Store {
	public abstract Object find(Object k);

	abstract public void store(Object k, Object v);
}
