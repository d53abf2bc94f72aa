/*
 * An XML element model that also carries a free user object and a text. toString returns that
 * text, which may be null.
 */
package org.lx.gui.dui;

import org.lx.xml.XMLElementModel;

public class DUIModel extends XMLElementModel {

	protected Object userData;

	protected String text;

	public String toString() {
		return text;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
