/*
 * Turns an XML element into a list whose items come either from its child elements or from a map
 * given as input. Items are stored as ItemWrapper objects in a DefaultListModel. The selection is
 * read back as an array of those objects and set through the "selectedValue" or "selectedIndex"
 * attributes. A list subclass shows a localized tooltip for each item, and a selection handler
 * fires one component event per finished selection change and marks the component modified. Both
 * item-filling paths clear the model first, so whichever runs last decides the items.
 */
package org.lx.gui.dui.com;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.lx.gui.dui.DUIModel;
import org.lx.gui.dui.ItemWrapper;
import org.lx.xml.XMLElementModel;

public class ComList extends AbstractCom
{
	public static final String selectionKey = "a";
	
	public Component createComponent(XMLElementModel model)
	{
		DefaultListModel m = new DefaultListModel();
		// inputValue and onValueUpdate cast the list model to DefaultListModel, so the model made
		// here must stay one.
		JList l = new duiList(this,m);
		model.getTag();
		l.addListSelectionListener(new EventHandler());
		return l;
	}
	
	public boolean isDelayAttr(String attr)
	{
		// The three selection attributes are reported as delayed; for any other name the parent
		// class decides.
		boolean delay = false;
		if("selectedIndex".equals(attr) || "selectedIndices".equals(attr) ||
				"selectedValue".equals(attr)){
			delay = true;
		}else{
			delay = super.isDelayAttr(attr);
		}
		return delay;
	}
	
	public Object getComponentValue()
	{
		JList list = (JList)getComponent();
		Object[] rtn = null;
		// Returns the selected elements in index order, or null when nothing is selected; for
		// example, indices 0 and 2 of a three-item list give those two elements. An index past the
		// model size leaves its slot null.
		int[] idx = list.getSelectedIndices();
		if(idx != null && idx.length > 0){
			rtn = new Object[idx.length];
			int size = list.getModel().getSize();
			Object element;
			for(int i=0; i<idx.length; i++){
				if(idx[i] < size){
					element = list.getModel().getElementAt(idx[i]);
					rtn[i] = element;
				}
			}
		}
		return rtn;
	}
	
	protected void attachListeners()
	{
		super.attachListeners();
		
		JList list = (JList)getComponent();
		XMLElementModel model = getModel();
		String llName = null;
		AbstractCom.ListenerRender listenerRender = this.getListenerRender();
		if(listenerRender != null){
			llName = model.getAttribute("listSelectionListener");
			if(llName != null){
				EventListener listSelectionListener = listenerRender.getListener(llName, this);
				if(listSelectionListener instanceof ListSelectionListener){
					list.addListSelectionListener((ListSelectionListener)listSelectionListener);
				}
			}
		}
	}
	
	public void inputValue(Object value, final boolean append)
	{
		super.inputValue(value, append);
		
		JList list = (JList)getComponent();
		DefaultListModel m = (DefaultListModel)list.getModel();
		// Only a HashMap rebuilds the items: each key becomes an item's object and its value, cast
		// to String, becomes its text. Items follow the map's iteration order, not insertion
		// order, and any other value type leaves the items unchanged.
		if(value instanceof HashMap){
			HashMap map = (HashMap)value;
			int i=0;
			m.clear();
			for(Object obj : map.keySet()){
				ItemWrapper w = new ItemWrapper(obj, (String)map.get(obj));
				m.add(i++, w);
			}
		}
	}
	
	public void onAttributeUpdate(String attrName, Object value)
	{
		if("selectedValue".equals(attrName) && value != null){
			JList list = (JList)getComponent();
			// The value is first resolved against the list class, and matching then compares
			// string forms. A value "B" selects the first item whose toString is "B" and scrolls
			// it into view.
			value = resolveAttribute(list.getClass(), attrName, value);
			int idx = -1;
			Object element = null;
			if(value != null){
				int size = list.getModel().getSize();
				for(int i=0; i<size; i++){
					element = list.getModel().getElementAt(i);
					String str = element.toString();
					if(value.toString().equals(str)){
						idx = i;
						break;
					}
				}
			}
			// When nothing matches, or resolution gave null, the selection is cleared rather than
			// kept.
			if(idx != -1){
				list.setSelectedValue(element, true);
			}else{
				((JList)getComponent()).clearSelection();
			}
		}else{
			// A null or empty selectedIndex is dropped so the current selection stays; a null
			// selectedValue also lands here and goes to the parent class.
			if("selectedIndex".equals(attrName) && (value == null || value.toString().length() == 0)){
				return;
			}
			super.onAttributeUpdate(attrName,value);
		}
	}
	
	public void onValueUpdate()
	{
		super.onValueUpdate();
		
		XMLElementModel model = getModel();
		JList list = (JList)getComponent();
		// Without child elements the current items are kept; otherwise each child yields one item
		// in order, taken from the user data of a DUIModel or from the child itself.
		if(model.getChilds() != null){
			Object value = null;
			Iterator iterator = model.getChilds().iterator();
			XMLElementModel childModel = null;
			DefaultListModel m = (DefaultListModel)list.getModel();
			m.clear();
			int i = 0;
			ItemWrapper wrapper = null;
			while(iterator.hasNext()){
				wrapper = null;
				childModel = (XMLElementModel)iterator.next();
				if(childModel instanceof DUIModel){
					value = ((DUIModel)childModel).getUserData();
				}else{
					value = childModel;
				}
				
				// Values that are already wrapped are used as they are; others get text localized
				// from the child's "id" and "text" attributes.
				if(value instanceof ItemWrapper){
					wrapper = (ItemWrapper)value;
				}else{
					String text = getLocString(resourceManager,childModel,"id","text");
					wrapper = new ItemWrapper(value,text);
				}
				m.add(i++,wrapper);
			}
		}
	}
	
	@Override
	public String getDefaultAttrName()
	{
		return "id";
	}
	
	public static class duiList extends JList
	{
		/**
		 * Kept so the tooltip lookup can reach the owning element's resource manager.
		 */
		private final ComList comList;

		public duiList(ComList comList, ListModel dataModel)
		{
			super(dataModel);
			this.comList = comList;
		}
		
		public duiList(ComList comList, Object[] listData)
		{
			super(listData);
			this.comList = comList;
		}
		
		public duiList(ComList comList, Vector listData)
		{
			super(listData);
			this.comList = comList;
		}
		
		public duiList(ComList comList)
		{
			super();
			this.comList = comList;
		}
		
		public String getToolTipText(MouseEvent event)
		{
			String ttt = null;
			// locationToIndex gives the nearest item, and -1 only for an empty list. The tooltip
			// is localized from the item's XML context, and any other item shows none.
			int idx = locationToIndex(event.getPoint());
			if(idx != -1){
				Object element = getModel().getElementAt(idx);
				if(element instanceof ItemWrapper){
					Object context = ((ItemWrapper)element).getContext();
					if(context instanceof XMLElementModel){
						ttt = AbstractCom.getLocString(comList.resourceManager,(XMLElementModel)context,"id","toolTipText");
					}
				}
			}
			return ttt;
		}
	}
	
	class EventHandler implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e) {
			// Skipping adjusting events means a drag selection fires one event when it ends, not
			// one per step.
			if(e.getValueIsAdjusting()) return;
			
			fireEvent(new ComEvent(ComList.this, e));
			setModified(true);
		}
	}
}
