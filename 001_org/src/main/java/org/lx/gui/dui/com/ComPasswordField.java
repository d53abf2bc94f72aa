/*
 * Makes a password field and keeps every other behaviour of the text-field element.
 */
package org.lx.gui.dui.com;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.lx.xml.XMLElementModel;

public class ComPasswordField extends ComTextField
{
	@Override
	public JTextComponent createTextComponent(XMLElementModel model)
	{
		return new JPasswordField();
	}
}
