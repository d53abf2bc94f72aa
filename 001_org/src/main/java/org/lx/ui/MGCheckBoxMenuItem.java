/*
 * A menu check item that is enabled and forwards actions only when given a non-null listener, and
 * that reports itself checked through its own button model whenever it is on screen. The
 * accelerator font, its colours and the shortcut text drawing are set up once per class from the
 * look and feel.
 */
package org.lx.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.UIManager;

public class MGCheckBoxMenuItem extends JCheckBoxMenuItem
{
	private static Properties properties;
	private String shortcut;
  	private String alternateShortcut;
  	private static Font acceleratorFont;
  	private static Color acceleratorColor;
  	private static Color acceleratorSelectedColor;
  	
  	static
  	{
  		acceleratorFont=UIManager.getFont("MenuItem.acceleratorFont");
	    // Only the family changes to Monospaced; the look-and-feel style and size are kept.
	    acceleratorFont=new Font("Monospaced", acceleratorFont.getStyle(), acceleratorFont.getSize());
	    acceleratorColor=UIManager.getColor("MenuItem.acceleratorForeground");
	    acceleratorSelectedColor=UIManager.getColor("MenuItem.acceleratorSelectionForeground");
  	}
  	
  	public MGCheckBoxMenuItem(String text, ActionListener actionListener)
  	{
  		super(text);
  		// The model is swapped first, so the enabled state set below is stored in the new model.
  		setModel(new Model(this));
  		if (actionListener!=null)
  		{
  			setEnabled(true);
  			addActionListener(actionListener);
  		}
  		else
  			setEnabled(false);
  	}
  	
  	public Dimension getPreferredSize() 
  	{
	    Dimension preferredSize=super.getPreferredSize();
	    String shortcut=getShortcut();
	    if (shortcut!=null)
	    {
	      FontMetrics metrics=getFontMetrics(acceleratorFont);
	      // Room for the shortcut is its pixel width plus a 15-pixel gap, so text 40 wide adds 55.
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
	      // An armed (highlighted) item uses the selection colour so the text stays readable.
	      graphics.setColor((getModel().isArmed() ?
	        acceleratorSelectedColor : acceleratorColor));
	      FontMetrics metrics=graphics.getFontMetrics();
	      Insets insets=getInsets();
	      // The text is right-aligned: with width 200, side insets of 2 each and text 40 wide, x
	      // is 200-(5+2+2+40)=151, and the baseline is 12+2-1=13 for font size 12 and top inset 2.
	      graphics.drawString(shortcut, 
	      	(getWidth()-(5+insets.right+insets.left+
	        metrics.stringWidth(shortcut))),
	        (getFont().getSize()+(insets.top-1)));
	    }
  	}

	public String getActionCommand() 
	{
		// This reads the model directly, so Swing's fallback to the label text does not apply when
		// no command is set.
		return getModel().getActionCommand();
	}

  	private String getShortcut()
  	{
	    String shortcut=null;
	    String alternateShortcut=null;
	    // Empty strings count as absent; two present values join as "a or b", a lone alternate is
	    // used alone, and otherwise the result is null.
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

	static class Model extends DefaultButtonModel
  	{
		private final MGCheckBoxMenuItem menuItem;
  	
	    Model(MGCheckBoxMenuItem menuItem)
	    {
	      this.menuItem=menuItem;
	    }
	    
	    public boolean isSelected() 
	    {
	      // Selection follows visibility alone: true while the item is showing, whatever
	      // setSelected stored.
	      if (!menuItem.isShowing())
	        return(false);
	      else
	        return(true);
	    }
	}
}
