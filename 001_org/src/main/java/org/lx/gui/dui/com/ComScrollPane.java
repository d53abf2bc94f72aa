/*
 * Makes a scroll-pane container whose content is the child added to it; any "text" attribute is
 * ignored.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JScrollPane;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComScrollPane extends ComContainer
{
	@Override
	public void add(AbstractCom child)
	{
		super.add(child);
		JScrollPane pane = (JScrollPane)getComponent();
		// Each added child replaces the viewport view, so with several children only the last one
		// is shown.
		pane.setViewportView(child.getComponent());
	}
	
	public Component createComponent(XMLElementModel model)
	{
		JScrollPane pane = new JScrollPane();
		return pane;
	}
	
	public void onAttributeUpdate(String attrName, Object value)
	{
		if(attrName.equals("text")){
			return;
		}
		super.onAttributeUpdate(attrName,value);
	}
}
