/*
 * A menu item tied to a CommandAction. A non-null action enables the item and becomes its action
 * listener, and a mouse handler is added. A null action leaves the item disabled. Sizing and
 * paint_org reserve room for a right-aligned shortcut string and draw it in an accelerator font
 * that the static block picks per platform. The colours for that string come from the look and
 * feel.
 */
package org.lx.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.app.util.CommandAction;
import org.app.util.Platform;

public class MGMenuItem extends JMenuItem
{
	private String shortcut;
  	private String alternateShortcut;
  	private CommandAction action;
  	private static Font acceleratorFont;
  	private static Color acceleratorColor;
  	private static Color acceleratorSelectedColor;
  	
  	static
  	{
  		String fontName = "";
  		// On Mac the font is Lucida Grande, elsewhere Monospaced; only the family is replaced.
  		if (Platform.isMac())
  		{
  			fontName="Lucida Grande";
  		}
  		else
  		{
  			fontName="Monospaced";
  		}
  		acceleratorFont=UIManager.getFont("MenuItem.acceleratorFont");
	    acceleratorFont=new Font(fontName, acceleratorFont.getStyle(), acceleratorFont.getSize());
	    acceleratorColor=UIManager.getColor("MenuItem.acceleratorForeground");
	    acceleratorSelectedColor=UIManager.getColor("MenuItem.acceleratorSelectionForeground");
  	}

  	public MGMenuItem(String name, String label, Icon icon, CommandAction action)
  	{
  		super(label);
  		setName(name);
  		setIcon(icon);
  		this.action=action;

  		if (action!=null)
  		{
  			setEnabled(true);
			addActionListener(action);
      		// The mouse handler is attached only here, so its code can rely on action being
      		// non-null.
      		addMouseListener(new MouseHandler(this));
		}
		else
		{
			setEnabled(false);
		}
  	}

	public MGMenuItem(String label, CommandAction action)
  	{
  		this(null, label, null, action);
  	}
  	
  	public Dimension getPreferredSize() 
  	{
	    Dimension preferredSize=super.getPreferredSize();
	    String shortcut=getShortcut();
	    if (shortcut!=null)
	    {
	      FontMetrics metrics=getFontMetrics(acceleratorFont);
	      // The width grows by the shortcut's width plus a 15-pixel gap.
	      preferredSize.width+=(metrics.stringWidth(shortcut)+15);
	    }
	    return preferredSize;
  	}

  	/**
  	 * This does not override paint, so it runs only when called explicitly.
  	 */
  	public void paint_org(Graphics graphics) 
  	{
	    super.paint(graphics);
	    String shortcut=getShortcut();
	    if (shortcut!=null) 
	    {
	      graphics.setFont(acceleratorFont);
	      graphics.setColor((getModel().isArmed() ?
	        acceleratorSelectedColor : acceleratorColor));
	      FontMetrics metrics=graphics.getFontMetrics();
	      Insets insets=getInsets();
	      // The baseline drops one pixel less on Mac: for font size 13 and top inset 2 it is 15 on
	      // Mac and 14 elsewhere. The x position right-aligns the text inside both insets plus 5
	      // pixels.
	      graphics.drawString(shortcut, 
	      	(getWidth()-(5+insets.right+insets.left+
	        metrics.stringWidth(shortcut))),
	        (getFont().getSize()+(insets.top-(Platform.isMac() ? 0 : 1))));
	    }
  	}

  	private String getShortcut()
  	{
  		// Without an action there is no shortcut, so sizing and painting add nothing.
  		if (action==null)
  			return(null);
  			
	    String shortcut=null;
	    String alternateShortcut=null;
	    
	    // Empty strings count as absent; two values join as "a or b", and a lone alternate is used
	    // alone.
	    if ((shortcut!=null)&&(shortcut.length()!=0))
	    {
	      if ((alternateShortcut!=null)&&
	        (alternateShortcut.length()!=0))
	        shortcut+=(" or "+alternateShortcut);
	    }
	    else if ((alternateShortcut!=null)&&
	      (alternateShortcut.length()!=0))
	      shortcut=alternateShortcut;
	    else
	      shortcut=null;
	    return shortcut;
  	}
  	
  	static class MouseHandler extends MouseAdapter
  	{
  		private final MGMenuItem menuItem;
  		
  		MouseHandler(MGMenuItem menuItem)
  		{
  			this.menuItem=menuItem;
  		}
  	
  		public void mouseReleased(MouseEvent e)
  		{
  		}
  		
  		public void mouseEntered(MouseEvent e)
  		{
  			// The action is non-null here, because the handler is registered only when one was
  			// given.
  			if (menuItem.action.getDescription()!=null)
	  		{
  			}
  		}
  		
  		public void mouseExited(MouseEvent e)
  		{
  		}
  	}
  	
  	class MGMenuListener implements MenuListener
  	{
		public void menuDeselected(MenuEvent e)
		{
		}
		
		public void menuCanceled(MenuEvent e)
		{
		}
		
		public void menuSelected(MenuEvent e)
		{
		}
  	}
}
