package org.app.util;

/**
 * A value under a name.
 */
public class NameValue {
	public String name;

	public Object value;

	public NameValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
