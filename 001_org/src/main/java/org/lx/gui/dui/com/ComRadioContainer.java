/*
 * Groups radio buttons in a panel and exposes which one is selected. Children whose component is a
 * button join a shared ButtonGroup as they are added, so at most one is selected at a time. An
 * input value selects the button whose component name matches it. The value read back is the
 * "name" attribute of the selected child's element, and the panel subclass gives Swing code access
 * to the same group.
 */
package org.lx.gui.dui.com;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;

import org.lx.ui.MGSwingUtilities;
import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComRadioContainer extends ComContainer
{
	/**
	 * Shared with the RadioContainer panel, which reads and sets the selection through it.
	 */
	ButtonGroup buttonGroup = new ButtonGroup();
	
	public String getDefaultAttrName()
	{
		return "id";
	}
	
	protected boolean isReservedKey(String key)
	{
		boolean rtn = false;
		// "value" is reserved here in addition to the parent's reserved keys.
		if(key.equals("value") || super.isReservedKey(key)){
			rtn = true;
		}
		return rtn;
	}
	
	public Component createComponent(XMLElementModel model)
	{
		return new RadioContainer(this);
	}
	
	/**
	 * 该方法将值传递给模型。
	 */
	public void inputValue(Object value, boolean append)
	{
		// A null input leaves the current selection as it is.
		if(value == null){
			return;
		}
		
		Iterator iterator = getChildren();
		AbstractCom com = null;
		AbstractButton btn = null;
		AbstractCom selected = null;
		while(iterator.hasNext()){
			com = (AbstractCom)iterator.next();
			// Non-button children are skipped. The first button whose name equals the value's
			// string form is selected, and with no match the selection stays unchanged.
			if(com.getComponent() instanceof AbstractButton == false){
				continue;
			}
			btn = (AbstractButton)com.getComponent();
			if(value.toString().equals(btn.getName())){
				selected = com;
				break;
			}
		}
		if(selected != null){
			btn = (AbstractButton)selected.getComponent();
			buttonGroup.setSelected(btn.getModel(), true);
		}
	}
	
	public void onAttributeUpdate(String attrName, Object value)
	{
		if(attrName.equals("text")){
			return;
		}
		super.onAttributeUpdate(attrName, value);
	}
	
	public Object getComponentValue()
	{
		String name = null;
		Iterator iterator = getChildren();
		AbstractCom com = null;
		AbstractCom selected = null;
		while(iterator.hasNext()){
			com = (AbstractCom)iterator.next();
			// Compares each button's model with the group's selection; with nothing selected, or
			// no match, the result is null.
			if((com.getComponent() instanceof AbstractButton) &&
					(((AbstractButton)com.getComponent()).getModel() == buttonGroup.getSelection())){
				selected = com;
				break;
			}
		}
		if(selected != null){
			name = selected.getModel().getAttribute("name");
		}
		return name;
	}
	
	public void add(AbstractCom child)
	{
		// Only button children join the group; other children are added as plain children.
		if(child.getComponent() instanceof AbstractButton){
			buttonGroup.add((AbstractButton)child.getComponent());
		}
		super.add(child);
	}
	
	/**
	 * Lets code that holds only the Swing panel read and set the group's selection.
	 */
	public static class RadioContainer extends JPanel
	{

		private final ComRadioContainer outer;

		public RadioContainer(ComRadioContainer outer)
		{
			this.outer = outer;
		}
		
		public AbstractButton getSelection()
		{
			return MGSwingUtilities.getSelection(outer.buttonGroup);
		}
		
		public void setSelection(ButtonModel m)
		{
			outer.buttonGroup.setSelected(m, true);
		}
	}
}
