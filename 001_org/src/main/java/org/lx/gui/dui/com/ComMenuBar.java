/*
 * Makes a menu-bar container with no behaviour beyond the generic container.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JMenuBar;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComMenuBar extends ComContainer
{
	public Component createComponent(XMLElementModel model)
	{
		return new JMenuBar();
	}
}
