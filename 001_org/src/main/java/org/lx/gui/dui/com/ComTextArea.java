/*
 * Supplies a JTextArea as the text component. Caret handling and the "text" default attribute come
 * from ComTextComponent.
 */
package org.lx.gui.dui.com;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.lx.xml.XMLElementModel;

public class ComTextArea extends ComTextComponent {
    /**
     * @return JTextComponent
     */
    public JTextComponent createTextComponent(XMLElementModel model) {
        return new JTextArea();
    }
}
