/*
 * Combo box component whose items come from the model's child elements. onValueUpdate rebuilds the
 * item list, and each selection fires a ComEvent and marks the component modified.
 * getComponentValue maps the selection back to a child's "value" attribute. inputValue writes to
 * the model: it adds items from a map, or sets "selectedIndex" for a matching value and inserts a
 * new first item otherwise. A "selectedItem" update selects a matching item or inserts one.
 */
package org.lx.gui.dui.com;

import bsh.EvalError;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuListener;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.DUIModel;
import org.lx.gui.dui.ItemWrapper;
import org.app.util.Log;
import org.lx.xml.XMLElementModel;

public class ComCombo extends AbstractCom {
    
    /**
     * The three selection attributes are reported as delayed; any other name defers to the base
     * class.
     */
    public boolean isDelayAttr(String attrName){
        boolean result = false;
        if("selectedIndex".equals(attrName)
                || "selectedItem".equals(attrName) 
                || "selectedObjects".equals(attrName))
        {
            result = true;
        }
        else
            result = super.isDelayAttr(attrName);
        
        return result;
    }
    
    public Component createComponent(XMLElementModel model) {
        JComboBox cbo = new JComboBox();
        EventHandler eh = new EventHandler();
        cbo.addItemListener(eh);
        return cbo;
    }
    
    protected void applyVisibility(){
        super.applyVisibility();
        
        String value = getModel().getAttribute("editable");
        Boolean val = null;
        
        // The "editable" script must evaluate to a Boolean. An evaluation error is logged at level
        // 9 and leaves editability unchanged.
        if(value != null){
            try {
                val = (Boolean)getInterpreter().eval(value);
            } catch (EvalError e) {
                Log.log(9, null, e);
            }
        }
        
        if(val != null){
            JComboBox cbo = (JComboBox)getComponent();
            cbo.setEditable(val);
        }
    }
    
    /**
     * A wrapped selection yields its context, or that model's "value" attribute when the context
     * is an XMLElementModel, which may be null. A plain String selection, such as text typed into
     * an editable combo, is returned as is. Anything else yields null.
     */
    public Object getComponentValue(){
        JComboBox cbo = (JComboBox)getComponent();
        Object value = cbo.getSelectedItem();
        Object retVal = null;
        if(value instanceof ItemWrapper){
            retVal = ((ItemWrapper)value).getContext();
            if(retVal instanceof XMLElementModel){
                String attrValue = ((XMLElementModel)retVal).getAttribute("value");
                retVal = attrValue;
            }
        }
        else if(value instanceof String){  
            retVal = value;
        }
        
        return retVal;
    }
    
    /**
     * Only a non-null "selectedItem" gets special handling. Items are matched by toString, e.g.
     * "Blue" against ["Red","Blue"] selects index 1. With no match, or with an empty list, a new
     * wrapper with that text is inserted at index 0 and selected. These selection changes also
     * reach EventHandler.
     */
    public void onAttributeUpdate(String name, Object value){
        if(! "selectedItem".equals(name) || value == null){
            super.onAttributeUpdate(name, value);
        }
        else{
            JComboBox cbo = (JComboBox)getComponent();
            resolveAttribute(cbo.getClass(), name, value);
            Vector items = getModel().getChilds();
            Iterator it = items.iterator();
            int index = -1;
            Object item = null;
            ItemWrapper w = null;
            int count = cbo.getModel().getSize();
            
            for(int i = 0; i < count; i++){
                item = cbo.getModel().getElementAt(i); 
                if(value.toString().equals(item.toString())){
                    index = i;
                    break;
                }
            }
            
            if(index != -1)
                cbo.setSelectedItem(item);
            else{
                w = new ItemWrapper(null, value.toString());
                cbo.insertItemAt(w, 0);
                cbo.setSelectedIndex(0);
            }
        }
    }
    
    /**
     * Adding the first item to the emptied combo makes Swing select it, so a rebuild can fire a
     * SELECTED event. A DUIModel child contributes its user data, and other children contribute
     * themselves; anything that is not already an ItemWrapper is wrapped with a label from
     * getLocString.
     */
    public void onValueUpdate(){
        JComboBox cbo = (JComboBox)getComponent();
        XMLElementModel model = getModel();
        
        cbo.removeAllItems();
        if(model.getChilds() != null){          
            Iterator it = model.getChilds().iterator();
            Object value = null;
            String localized = null;
            
            while(it.hasNext()){
                model = (XMLElementModel)it.next();
                if(model instanceof DUIModel)
                    value = ((DUIModel)model).getUserData();
                else
                    value = model;
                if(! (value instanceof ItemWrapper) ){
                    localized = getLocString(resourceManager, model, "id", "text");
                    value = new ItemWrapper(value, localized);
                }
                cbo.addItem(value);
            }
        }
    }

    class EventHandler implements ItemListener{
        public void itemStateChanged(ItemEvent e) {
            // A selection change also fires DESELECTED for the previous item; filtering on
            // SELECTED fires one ComEvent per change.
            if (e.getStateChange() == ItemEvent.SELECTED){
                fireEvent(new ComEvent(ComCombo.this, e));
                setModified(true);
            }
        }
    }
    
    protected void attachListeners(){
        super.attachListeners();
        JComboBox cbo = (JComboBox)getComponent();
        XMLElementModel model = getModel();
        ListenerRender lr = getListenerRender();
        
        if(lr != null){
            String value = null;
            value = model.getAttribute("popupMenuListener");
            
            if(value != null){
                Object obj = lr.getListener(value, this);
                if(obj instanceof PopupMenuListener){
                    cbo.addPopupMenuListener((PopupMenuListener)obj);
                }
            }
        }
    }
    
    public String getDefaultAttrName(){
        return "id";
    }

    public void inputValue(Object obj, boolean append) {
        super.inputValue(obj, append);
        XMLElementModel current = getModel();
        // Map keys are ignored and each value must be a String label. Items are added in the map's
        // iteration order, which HashMap does not define.
        if (obj instanceof HashMap) {
            HashMap map = (HashMap)obj;
            for(Iterator it = map.keySet().iterator(); it.hasNext(); ){
                Object key = it.next();
                String label = (String)map.get(key);
                ComFactory.buildSubItemModel(current, label);
            }
        }else if(obj instanceof String) {
            String selectedValue = (String)obj;
            int selectedIndex = 0;
            if(current.getChilds() != null && current.getChilds().size() > 0){
                Iterator it = current.getChilds().iterator();
                XMLElementModel model = null;
                String oldValue = null;
                
                while(it.hasNext()){
                    model = (XMLElementModel)it.next();
                    oldValue = model.getAttribute("value");
                    if(oldValue != null && oldValue.equals(selectedValue)){
                        current.addAttribute("selectedIndex", String.valueOf(selectedIndex));
                        break;
                    }
                    
                    selectedIndex++;
                }
                
                // If the loop ran past every child, no value matched. For example, with children
                // valued "a","b": "b" sets selectedIndex "1", while "c" adds a sub item through
                // buildSubItemModel with 0 and sets selectedIndex "0". With no children, a String
                // leaves the model unchanged.
                if(selectedIndex == current.getChilds().size()){
                    ComFactory.buildSubItemModel(current, 
                            obj.toString(), 
                            0);
                    current.addAttribute("selectedIndex", "0");
                }

            }
        }
    }
}
