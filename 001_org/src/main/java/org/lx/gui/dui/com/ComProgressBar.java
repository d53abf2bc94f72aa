/*
 * Makes a progress bar element whose default attribute is its value. Each change to the bar's
 * state fires a component event and marks the component modified, whether the change came from the
 * user or from code.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.lx.xml.XMLElementModel;

public class ComProgressBar extends AbstractCom
{
	
	@Override
	public String getDefaultAttrName()
	{
		return "value";
	}
	
	public Component createComponent(XMLElementModel model)
	{
		JProgressBar bar = new JProgressBar();
		ChangeListener l = new EventHandler();
		bar.addChangeListener(l);
		return bar;
	}
	
	class EventHandler implements ChangeListener
	{

		public void stateChanged(ChangeEvent e) 
		{
			fireEvent(new ComEvent(ComProgressBar.this, e));
			setModified(true);
		}
		
	}
}
