package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JToggleButton;

import org.lx.xml.XMLElementModel;

public class ComToggleButton extends ComButton {
    /**
     * @return Component
     */
    public Component createComponent(XMLElementModel model) {
        JToggleButton com1 = new JToggleButton();

        // Wired through ComButton's addEventHandler, like the other button components.
        addEventHandler(com1);

        return com1;
    }
}
