/*
 * Supplies a single-line JTextField. The caret listener and the "text" default attribute come from
 * ComTextComponent.
 */
package org.lx.gui.dui.com;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.lx.xml.XMLElementModel;

public class ComTextField extends ComTextComponent {
    /**
     * @return JTextField
     */
    public JTextComponent createTextComponent(XMLElementModel model) {
        return new JTextField();
    }
}
