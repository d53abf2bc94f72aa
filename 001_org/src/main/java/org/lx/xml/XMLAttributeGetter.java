package org.lx.xml;

import org.app.util.TextUtil;

/**
 * Gives the attribute of an XMLElementModel as its key, for TextUtil.groupBy.
 */
public class XMLAttributeGetter implements TextUtil.KeyFunction {
	public Object keyOf(Object item, Object name) {
		return ((XMLElementModel) item).getAttribute((String) name);
	}
}
