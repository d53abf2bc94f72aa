/*
 * A button whose icon is a 35×10 colour swatch. The chosen colour lives only in that icon, and
 * setting it repaints the button and then notifies change listeners.
 */
package org.lx.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class MGColorWellButton extends JButton
{
	public MGColorWellButton(Color c)
	{
		super();
		setIcon(new ColorWell(c));
		setMargin(new Insets(2,2,2,2));
	}
	
	public Color getSelectedColor()
	{
		// Precondition: the icon is still the ColorWell set in the constructor, otherwise the cast
		// throws.
		return(((ColorWell) getIcon()).color);
	}
	
	public void setSelectedColor(Color color)
	{
		((ColorWell) getIcon()).color=color;
		repaint();
		fireStateChanged();
	}
	
	static class ColorWell implements Icon
	{
		Color color;
		
		ColorWell(Color c)
		{
			color=c;
		}
		
		public int getIconWidth()
		{
			return(35);
		}
		
		public int getIconHeight()
		{
			return(10);
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			if (color==null)
				return;
			g.setColor(color);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(color.darker());
			// The outline is one pixel smaller because drawRect covers width+1 by height+1 pixels.
			g.drawRect(x, y, getIconWidth()-1, getIconHeight()-1);
		}
	}
}
