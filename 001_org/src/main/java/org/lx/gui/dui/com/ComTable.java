/*
 * Wraps a default, empty JTable created without reading the model. No event handling is added
 * here.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JTable;

import org.lx.gui.dui.AbstractCom;
import org.lx.xml.XMLElementModel;

public class ComTable extends AbstractCom {
    /**
     * @return JTable
     */
    public Component createComponent(XMLElementModel model) {
        return new JTable();
    }
}
