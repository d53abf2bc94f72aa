/*
 * Makes a separator element with no behaviour of its own.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JSeparator;

import org.lx.gui.dui.AbstractCom;
import org.lx.xml.XMLElementModel;

public class ComSeparator extends AbstractCom
{
	public Component createComponent(XMLElementModel model)
	{
		return new JSeparator();
	}
}
