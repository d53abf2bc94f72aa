package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JSplitPane;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

/**
 * <p>
 * Description: wraps the standard split pane
 * </p>
 */

public class ComSplitPane extends ComContainer {
    /**
     * overriding the behavior associated with an attribute change.
     * This method ignores the "text" attribute.
     * 
     * @see org.lx.gui.dui.ComContainer#onAttributeUpdate
     */
    public void onAttributeUpdate(String attrName, Object value) {
        // The "text" attribute is dropped here and never reaches the split pane; a null key throws
        // NullPointerException.
        if (attrName.equals("text")) {
            return;
        }

        super.onAttributeUpdate(attrName, value);
    }

    public Component createComponent(XMLElementModel model) {
        return new JSplitPane();
    }
}
