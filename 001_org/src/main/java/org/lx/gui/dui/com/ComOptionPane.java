/*
 * Makes an option-pane container with no behaviour beyond the generic container.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComOptionPane extends ComContainer
{
	public Component createComponent(XMLElementModel model)
	{
		return new JOptionPane();
	}
}
