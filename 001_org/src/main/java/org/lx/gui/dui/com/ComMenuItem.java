/*
 * Makes a menu-item container; its attribute updates go straight to the generic container
 * handling.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JMenuItem;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComMenuItem extends ComContainer
{
	public Component createComponent(XMLElementModel model)
	{
		return new JMenuItem();
	}
	
	public void onAttributeUpdate(String attrName, Object value)
	{
		super.onAttributeUpdate(attrName,value);
	}
}
