/*
 * Makes a formatted text field and keeps every other behaviour of the text-field element.
 */
package org.lx.gui.dui.com;

import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

import org.lx.xml.XMLElementModel;

public class ComFormattedTextField extends ComTextField
{
	@Override
	public JTextComponent createTextComponent(XMLElementModel model)
	{
		return new JFormattedTextField();
	}
}
