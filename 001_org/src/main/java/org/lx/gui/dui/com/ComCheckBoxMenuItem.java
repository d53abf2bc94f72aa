/*
 * Check-box menu item component extending ComMenuItem; createComponent returns a bare
 * JCheckBoxMenuItem and registers no handler of its own.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;

import org.lx.xml.XMLElementModel;

public class ComCheckBoxMenuItem extends ComMenuItem{
    public ComCheckBoxMenuItem(){
        super();
    }
    
    public Component createComponent(XMLElementModel model) {
        JCheckBoxMenuItem mi = new JCheckBoxMenuItem();
        return mi;
    }

}
