/*
 * Makes a radio-button menu item and reuses all menu-item behaviour.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JRadioButtonMenuItem;

import org.lx.xml.XMLElementModel;

public class ComRadioButtonMenuItem extends ComMenuItem
{
	public Component createComponent(XMLElementModel model)
	{
		return new JRadioButtonMenuItem();
	}
}
