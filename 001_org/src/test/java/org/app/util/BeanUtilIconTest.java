/*
 * Checks that an Icon value given as a class-path resource path loads, expecting an icon width of
 * 16.
 */
package org.app.util;

import static org.junit.Assert.assertEquals;

import javax.swing.Icon;

import org.junit.Test;

public class BeanUtilIconTest {

	@Test
	public void iconValueIsFoundOnTheClassPath() {
		assertEquals(16, ((Icon) BeanUtil.parseValue(Icon.class, "org/lx/icon.gif")).getIconWidth());
	}
}
