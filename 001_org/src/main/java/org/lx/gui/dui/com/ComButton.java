/*
 * Button component backed by a JButton. createComponent installs an internal handler that runs the
 * component's actions on each click, and fires a ComEvent and marks the component modified on each
 * button state change. attachListeners adds further listeners from model attributes:
 * "actionListener" through the ListenerRender, and "changeListener" and "itemListener" by
 * evaluating the attribute as script. All three are added only when a ListenerRender exists. The
 * default attribute is "selected".
 */
package org.lx.gui.dui.com;

import bsh.EvalError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.app.util.Log;
import org.lx.xml.XMLElementModel;

public class ComButton extends AbstractCom {
    
    public Component createComponent(XMLElementModel model) {
        JButton button = new JButton();
        addEventHandler(button);
        return button;
    }

    public String getDefaultAttrName(){
        return "selected";
    }

    public void addEventHandler(AbstractButton button){
        // Lets subclasses call it with whatever button they create; a null button is ignored.
        if(button == null)
            return;

        EventHandler eh = new EventHandler(); 
        button.addActionListener(eh);
        button.addChangeListener(eh);
    }

    
    protected void attachListeners(){
        super.attachListeners();
        XMLElementModel model = getModel();
        // The component must be an AbstractButton, which every subclass's createComponent has to
        // return.
        AbstractButton button = (AbstractButton)getComponent();
        ListenerRender lr = getListenerRender();
        if(lr != null){
            String value = model.getAttribute("actionListener");
            if(value != null){
                Object obj = lr.getListener(value, this);
                if(obj instanceof ActionListener){
                    button.addActionListener((ActionListener)obj);
                }
            }
            
            value = model.getAttribute("changeListener");
            if(value != null){
                try{
                    Object obj = getInterpreter().eval(value);
                    if(obj instanceof ChangeListener){
                        button.addChangeListener((ChangeListener)obj);
                    }
                }catch(EvalError e){
                    Log.log(7, null, e);
                }
            }
            
            value = model.getAttribute("itemListener");
            if(value != null){
                try{
                    Object obj = getInterpreter().eval(value);
                    if(obj instanceof ItemListener){
                        button.addItemListener((ItemListener)obj);
                    }
                }catch(EvalError e){
                    Log.log(7, null, e);
                }
            }
        }
    }

    class EventHandler implements ActionListener,ChangeListener{
        public void actionPerformed(ActionEvent e) {
            runActions();
        }
        
        /**
         * Swing fires this for any button model change, including press, arm and rollover, so it
         * can fire many times per click.
         */
        public void stateChanged(ChangeEvent e) {
            fireEvent(new ComEvent(ComButton.this, e));
            setModified(true);
        }
    }
}
