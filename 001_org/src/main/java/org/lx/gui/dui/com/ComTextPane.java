/*
 * Swaps in a JTextPane as the text component and inherits everything else from ComEditorPane.
 */
package org.lx.gui.dui.com;

import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.lx.xml.XMLElementModel;

public class ComTextPane extends ComEditorPane {
    /**
     * @return JTextComponent
     */
    public JTextComponent createTextComponent(XMLElementModel model) {
        return new JTextPane();
    }
}
