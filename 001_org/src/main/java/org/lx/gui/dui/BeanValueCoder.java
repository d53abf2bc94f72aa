package org.lx.gui.dui;

import org.app.util.BeanUtil;

/**
 * Turns attribute text into values and back through BeanUtil: booleans, numbers, Color,
 * Dimension, Insets, Rectangle, Font and Icon.
 */
public class BeanValueCoder implements AbstractCom.Coder, AbstractCom.Decoder {

	public Object encode(Class c, String value) {
		return BeanUtil.parseValue(c, value);
	}

	public String decode(Object value) {
		return BeanUtil.toText(value);
	}
}
