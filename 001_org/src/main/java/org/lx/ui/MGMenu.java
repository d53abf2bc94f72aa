package org.lx.ui;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.app.util.Log;
import org.app.util.Platform;
import org.app.util.PropertiesManager;
import org.app.util.ResourceManager;

/**
 * Just enables menus work on demand!
 */
public class MGMenu extends JMenu implements MenuListener
{
	private PropertiesManager propertiesManager=null;
	private ResourceManager resourceManager=null;
	private ImageBank iconLoader=null;
	private boolean eager=false;
	protected String key;
	protected boolean initialized;
	
	public MGMenu(
		boolean eager, 
		String key,
		PropertiesManager pm,
		ResourceManager rm,
		ImageBank iconLoader)
	{
		this.key = key;
		this.eager = eager;
		this.propertiesManager = pm;
		this.resourceManager = rm;
		this.iconLoader = iconLoader;
		
		String label = null;
		try
		{
			label=resourceManager.getString(key.concat(".label"));
			if (label!=null) label = label.trim();
		}
		catch (MissingResourceException e)
		{
			Log.log(9, null, e);
		}
		
		if (label==null)
			label=key;
		
        // a '$' in the label marks the mnemonic character that follows it
        char mnemonic='\u0000';
        int index=label.indexOf('$');
        if ((index!=-1)&&(label.length()-index)>1)
        {
            mnemonic=Character.toLowerCase(
            	label.charAt(index+1));
            label=label.substring(0, index).concat(
            	label.substring(index+1));
        }
 
		setText(label);
		if (!Platform.hidesMnemonics())
		{
            setMnemonic(mnemonic);
        }
		
		addMenuListener(this);
		
		if (this.eager)
		{
			init();
		}
	}
	
	public void menuSelected(MenuEvent evt)
	{
		init();

		if (initialized)
			updateMenuItemAction(getPopupMenu().getComponents());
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
				updateMenuItemAction(subComponents);
			}
		}
	}
	
	public void menuCanceled(MenuEvent evt)
	{
	}
	
	public void menuDeselected(MenuEvent evt)
	{
	}
	
	public void init()
	{
		if (initialized) {
			return;
		}
		
		initialized = true;
		
		MenuFactory.populateMenu(this,
			eager, 
			key,
			propertiesManager,
			resourceManager,
			iconLoader);
	}
}
