/*
 * Container wrapping a new JViewport. Child handling and attribute updates are inherited from
 * ComContainer.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JViewport;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComViewport extends ComContainer {
    /**
     * @return Component
     */
    public Component createComponent(XMLElementModel model) {
        return new JViewport();
    }
}
