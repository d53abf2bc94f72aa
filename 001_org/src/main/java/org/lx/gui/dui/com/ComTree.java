/*
 * Wraps a default JTree created without reading the model. No listeners are attached here.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JTree;

import org.lx.gui.dui.AbstractCom;
import org.lx.xml.XMLElementModel;

public class ComTree extends AbstractCom {
    /**
     * @return JTree
     */
    public Component createComponent(XMLElementModel model) {
        return new JTree();
    }
}
