/*
 * Makes a layered-pane container with no behaviour beyond the generic container.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JLayeredPane;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComLayeredPane extends ComContainer
{
	public Component createComponent(XMLElementModel model)
	{
		JLayeredPane pane = new JLayeredPane();
		return pane;
	}
}
