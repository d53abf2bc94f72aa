/*
 * Makes a top-level frame and leaves all other handling to the window element.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JFrame;

import org.lx.xml.XMLElementModel;

public class ComFrame extends ComWindow
{
	public Component createComponent(XMLElementModel model)
	{
		JFrame frame = new JFrame();
		return frame;
	}
	
}
