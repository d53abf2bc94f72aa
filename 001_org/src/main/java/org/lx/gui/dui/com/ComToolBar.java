/*
 * Container wrapping a new, empty JToolBar. Children are handled through the inherited
 * ComContainer behaviour.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JToolBar;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComToolBar extends ComContainer {
    /**
     * @return Component
     */
    public Component createComponent(XMLElementModel model) {
        return new JToolBar();
    }
}
