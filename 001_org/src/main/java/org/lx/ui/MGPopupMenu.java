/*
 * A popup menu filled lazily by MenuFactory.populateMenu on first display, or at construction when
 * eager. Each time it is about to show, every leaf item's enabled state is copied from its first
 * action listener. The user-object constructor is for a menu built by hand. It marks itself
 * initialized so that init never populates it, but the same sync still runs on each showing.
 */
package org.lx.ui;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.app.util.PropertiesManager;
import org.app.util.ResourceManager;

public class MGPopupMenu extends JPopupMenu implements PopupMenuListener
{
	protected String resourceKey;
	protected boolean initialized;
	
	private PropertiesManager propertiesManager=null;
	private ResourceManager resourceManager=null;
	private ImageBank iconLoader=null;
	private boolean eager=false;
	
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		init();
		
		if (initialized)
		{
			// This runs after init so that items just created are included.
			updateMenuItemAction(getComponents());
		}
	}
	
	private void updateMenuItemAction(Component[] components)
	{
		JMenuItem jmi;
		Component[] subComponents=null;
		
		if (components==null)
			return;
		
		for (int i=0; i<components.length; i++)
		{
			if (!(components[i] instanceof JMenuItem))
				continue;
			jmi=(JMenuItem) components[i];
			if ((subComponents=jmi.getComponents()).length==0)
			{
				AbstractAction action=null;
				ActionListener[] al = jmi.getActionListeners();
				if (al != null && al.length > 0)
					action=(AbstractAction) al[0];
				if (action!=null)
					jmi.setEnabled(action.isEnabled());
				ActionListener[] actionListeners=jmi.getActionListeners();
				boolean actionFound = false;
				
				for (int j=0; j<actionListeners.length; j++)
				{
					if (actionListeners[j]==action)
					{
						actionFound = true;
						break;
					}
				}
				
				if (!actionFound)
					jmi.addActionListener(action);
			}
			else
			{
				// Items that contain child components are descended into instead.
				updateMenuItemAction(subComponents);
			}
		}
	}
	
	public MGPopupMenu(
		boolean eager, 
		String key,
		PropertiesManager pm,
		ResourceManager rm,
		ImageBank iconLoader)
	{
		this.resourceKey = key;
		this.eager = eager;
		this.propertiesManager = pm;
		this.resourceManager = rm;
		this.iconLoader = iconLoader;
		
		this.addPopupMenuListener(this);
		
		if (this.eager)
		{
			init();
		}
	}
	
	public void init()
	{
		if (initialized) {
			return;
		}
		
		// The flag is set before populating, so any repeat call returns at once and a failed
		// population is not retried.
		initialized = true;
		
		MenuFactory.populateMenu(this,
			eager, 
			resourceKey,
			propertiesManager,
			resourceManager,
			iconLoader);
	}
	
	Object userObject;
	
	public MGPopupMenu(Object userObject)
	{
		setUserObject(userObject);
		this.addPopupMenuListener(this);
		// Marked initialized so that init never populates this hand-built menu.
		this.initialized = true;
	}

	public Object getUserObject()
	{
		return(userObject);
	}

	public void setUserObject(Object userObject)
	{
		this.userObject = userObject;
	}
}
