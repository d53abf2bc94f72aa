/*
 * Makes a scroll bar element whose default attribute is its value. Each adjustment of the bar
 * fires a component event and marks the component modified, whether the user or code made the
 * change.
 */
package org.lx.gui.dui.com;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.lx.xml.XMLElementModel;

public class ComScrollBar extends AbstractCom
{
	
	public String getDefaultAttrName()
	{
		return "value";
	}
	
	public Component createComponent(XMLElementModel model)
	{
		JScrollBar bar = new JScrollBar();
		AdjustmentListener l = new EventHandler();
		bar.addAdjustmentListener(l);
		return bar;
	}
	
	class EventHandler implements AdjustmentListener
	{

		public void adjustmentValueChanged(AdjustmentEvent e) 
		{
			fireEvent(new ComEvent(ComScrollBar.this, e));
			setModified(true);
		}
		
	}
}
