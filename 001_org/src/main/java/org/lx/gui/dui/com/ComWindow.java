/*
 * Container wrapping a new top-level JWindow, created here without reading the model or attaching
 * listeners.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JWindow;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComWindow extends ComContainer {
    /**
     * @return Component
     */
    public Component createComponent(XMLElementModel model) {
        return new JWindow();
    }
}
