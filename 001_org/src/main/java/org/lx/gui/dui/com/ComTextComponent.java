/*
 * Base for text-based components. Subclasses supply the concrete JTextComponent through
 * createTextComponent, and createComponent attaches a caret listener to it. Every caret change,
 * including cursor moves without any edit, fires a ComEvent and marks the component modified. The
 * default attribute is "text".
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.lx.xml.XMLElementModel;

public abstract class ComTextComponent extends AbstractCom {
    class EventHandler implements CaretListener {
        public void caretUpdate(CaretEvent e) {
            fireEvent(new ComEvent(ComTextComponent.this, e));
            ComTextComponent.this.setModified(true);
        }
    }

    /**
     * @return String
     */
    public String getDefaultAttrName() {
        return "text";
    }

    /**
     * Creates the text component and listens to its caret updates
     * 
     * @return JTextComponent
     */
    public Component createComponent(XMLElementModel model) {
        // createTextComponent must return a non-null component, because the caret listener is
        // attached directly to its result.
        JTextComponent textComponent = createTextComponent(model);

        textComponent.addCaretListener(new EventHandler());

        return textComponent;
    }

    /**
     * Method createTextComponent
     * 
     * @param model
     * 
     * @return JTextComponent
     */
    public abstract JTextComponent createTextComponent(XMLElementModel model);
}
