/*
 * Makes a menu and reuses all menu-item behaviour.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JMenu;

import org.lx.xml.XMLElementModel;

public class ComMenu extends ComMenuItem
{
	public Component createComponent(XMLElementModel model)
	{
		return new JMenu();
	}
}
