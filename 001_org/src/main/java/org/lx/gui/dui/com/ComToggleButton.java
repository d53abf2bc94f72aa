/*
 * Creates a JTextField-free JToggleButton instead, but reuses ComButton's addEventHandler, so it
 * gets the same event wiring as the plain button.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JToggleButton;

import org.lx.xml.XMLElementModel;

public class ComToggleButton extends ComButton {
    /**
     * @return Component
     */
    public Component createComponent(XMLElementModel model) {
        JToggleButton button = new JToggleButton();

        addEventHandler(button);

        return button;
    }
}
