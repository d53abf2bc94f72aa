/*
 * Makes a radio button and wires it to the button event handling of its parent class.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JRadioButton;

import org.lx.xml.XMLElementModel;

public class ComRadioButton extends ComButton
{
	public Component createComponent(XMLElementModel model)
	{
		JRadioButton btn = new JRadioButton();
		addEventHandler(btn);
		return btn;
	}
}
