/*
 * Keeps a root AbstractCom that builds no Component of its own; adding a component under it
 * re-applies expression attributes across every child tree of the root.
 */
package org.lx.gui.dui;

import java.awt.Component;
import java.util.Iterator;

import org.lx.xml.XMLElementModel;

public class ComBridge {
	AbstractCom root;
	public ComBridge()
	{
		root=new RootCom(this);
	}
	public AbstractCom getRoot()
	{
		return root;
	}
	public void add(AbstractCom component)
	{
		this.root.add(component);
		Iterator iter = null;
		// Every child of the root is walked again, not only the one just added.
		iter = this.root.getChildren();
		while(iter.hasNext()) {
			((AbstractCom) iter.next()).applyExpressionAttributesRecursively();
		}		
	}
	static class RootCom extends AbstractCom
	{
		private final ComBridge bridge;
		RootCom(ComBridge aBridge)
		{
			bridge = aBridge;
		}
		
		public Component createComponent(XMLElementModel model)
		{
			return null;
		}	
	}
}
