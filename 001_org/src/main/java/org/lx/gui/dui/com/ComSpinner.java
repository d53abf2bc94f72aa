/*
 * Wraps a plain JSpinner whose default attribute is "value". Each spinner change is re-fired as a
 * ComEvent wrapping the Swing event, which then marks the component modified.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.lx.xml.XMLElementModel;

public class ComSpinner extends AbstractCom {
    class EventHandler implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            fireEvent(new ComEvent(ComSpinner.this, event));
            ComSpinner.this.setModified(true);
        }
    }

    public Component createComponent(XMLElementModel model) {
        JSpinner com = new JSpinner();

        com.addChangeListener(new EventHandler());

        return com;
    }

    public String getDefaultAttrName() {
        return "value";
    }
}
