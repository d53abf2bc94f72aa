/*
 * Makes a font-chooser panel instead of a plain button; its default attribute is the selected
 * font.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import org.lx.gui.dui.FontChooserPanel;
import org.lx.xml.XMLElementModel;

public class ComFontChooser extends ComButton
{
	public Component createComponent(XMLElementModel model)
	{
		return new FontChooserPanel();
	}
	
	public String getDefaultAttrName()
	{
		return "selectedFont";
	}
}
