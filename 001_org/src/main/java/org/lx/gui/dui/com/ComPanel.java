/*
 * Makes a panel container that ignores any "text" attribute and passes every other attribute to
 * the generic container.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JPanel;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComPanel extends ComContainer
{
	public Component createComponent(XMLElementModel model)
	{
		return new JPanel();
	}
	
	public void onAttributeUpdate(String attrName, Object value)
	{
		if(attrName.equals("text")){
			return;
		}
		super.onAttributeUpdate(attrName, value);
	}
}
