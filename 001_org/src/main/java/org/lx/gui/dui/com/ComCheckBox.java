/*
 * Check-box variant of ComButton: creates a JCheckBox and attaches the same action and change
 * handling through addEventHandler.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.lx.xml.XMLElementModel;

public class ComCheckBox extends ComButton {
    public ComCheckBox(){
        super();
    }
    
    public Component createComponent(XMLElementModel model) {
        JCheckBox cb = new JCheckBox();
        addEventHandler(cb);
        return cb;
    }
}
