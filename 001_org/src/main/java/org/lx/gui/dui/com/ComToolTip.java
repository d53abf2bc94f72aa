/*
 * Container wrapping a new JToolTip. It overrides the default attribute name to "tipText" instead
 * of the inherited one.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JToolTip;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComToolTip extends ComContainer {
    /**
     * @return Component
     */
    public Component createComponent(XMLElementModel model) {
        return new JToolTip();
    }

    /**
     * @return String
     */
    public String getDefaultAttrName() {
        return "tipText";
    }
}
