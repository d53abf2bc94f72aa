/*
 * Makes a plain label element whose default attribute is its text.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JLabel;

import org.lx.gui.dui.AbstractCom;
import org.lx.xml.XMLElementModel;

public class ComLabel extends AbstractCom
{
	
	public Component createComponent(XMLElementModel model)
	{
		JLabel label = new JLabel();
		return label;
	}
	
	@Override
	public String getDefaultAttrName()
	{
		return "text";
	}
}
