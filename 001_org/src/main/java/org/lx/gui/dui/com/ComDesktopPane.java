/*
 * Container component backed by a JDesktopPane; all container behaviour is inherited from
 * ComContainer.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JDesktopPane;

import org.lx.gui.dui.ComContainer;
import org.lx.xml.XMLElementModel;

public class ComDesktopPane extends ComContainer{

    public Component createComponent(XMLElementModel model) {
        return new JDesktopPane();
    }
}
