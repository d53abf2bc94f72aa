/*
 * Window component backed by a plain JDialog; all other behaviour comes from ComWindow.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JDialog;

import org.lx.xml.XMLElementModel;

public class ComDialog extends ComWindow{

    public Component createComponent(XMLElementModel model) {
        return new JDialog();
    }
}
