/*
 * Makes a root-pane container with no behaviour beyond the generic container.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JRootPane;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComRootPane extends ComContainer
{
	public Component createComponent(XMLElementModel model)
	{
		JRootPane pane = new JRootPane();
		return pane;
	}
}
