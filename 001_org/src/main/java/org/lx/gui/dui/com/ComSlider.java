/*
 * Wraps a JSlider built from an XML element model. Model attributes set its orientation and an
 * optional extra change listener, and child elements supply its label table. Every slider change
 * is re-fired as a ComEvent and marks the component modified. onValueUpdate rebuilds the labels
 * only when paintLabels asks for them.
 */
package org.lx.gui.dui.com;

import java.awt.Component;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComEvent;
import org.lx.gui.dui.ComFactory;
import org.lx.xml.XMLElementModel;

/**
 * <p>
 * Description: a slider component
 * </p>
 */

public class ComSlider extends AbstractCom {
    class EventHandler implements ChangeListener {
        /**
         * Each slider change is re-fired as a ComEvent wrapping the Swing event, and only then is
         * the component flagged modified.
         */
        public void stateChanged(ChangeEvent event) {
            fireEvent(new ComEvent(ComSlider.this, event));
            ComSlider.this.setModified(true);
        }
    }

    public String getDefaultAttrName() {
        return "value";
    }

    public Component createComponent(XMLElementModel model) {
        JSlider com = null;

        // Boolean.valueOf is true only for "true" in any case, so a missing or other value gives a
        // vertical slider. The attribute is read from getModel(), not from the model argument.
        if (Boolean.valueOf(getModel().getAttribute("horizontal"))) {
            com = new JSlider();
        } else {
            com = new JSlider(JSlider.VERTICAL);
        }

        com.addChangeListener(new EventHandler());
        return com;
    }

    protected void attachListeners() {
        super.attachListeners();

        JSlider com = (JSlider) getComponent();
        XMLElementModel model = getModel();
        Object listener = null;

        AbstractCom.ListenerRender listenerRender = getListenerRender();

        if (listenerRender != null) {
            listener = null;

            String listenerCode = model.getAttribute("changeListener");

            if (listenerCode != null) {
                listener = listenerRender.getListener(listenerCode.toString(),
                        this);

                // The rendered listener is added only if it implements ChangeListener. Anything
                // else, including null, is silently dropped.
                if (listener instanceof ChangeListener) {
                    com.addChangeListener((ChangeListener) listener);
                }
            }
        }
    }

    /**
     * set the values of children as label table of the slider
     * when the "paintLabels" attribute is true
     */
    public void onValueUpdate() {
        XMLElementModel model = getModel();
        JSlider slider = (JSlider) getComponent();
        String paintLabels = model.getAttribute("paintLabels");

        // Labels are rebuilt only when the model has children and paintLabels equals "true"
        // ignoring case. applyAttributes runs first, and then an existing label table is extended
        // rather than replaced.
        if ((model.getChilds() != null) && (model.getChilds().size() > 0)
                && "true".equalsIgnoreCase(paintLabels)) {
            applyAttributes();

            Dictionary labelTable = slider.getLabelTable();

            if (labelTable == null) {
                labelTable = new Hashtable();
            }

            ComFactory componentFactory = ComFactory.getSingleInstance();
            XMLElementModel child = null;
            AbstractCom childCom = null;
            JComponent component = null;
            Enumeration childList = model.getChilds().elements();

            while (childList.hasMoreElements()) {
                child = (XMLElementModel) childList.nextElement();

                // Only children with nested elements yield a label. The first nested element is
                // rendered through the factory and keyed by the child's "value" attribute, so
                // value="50" maps slider position 50 to that component. A missing or non-numeric
                // value throws NumberFormatException.
                if ((child.getChilds() != null) && (child.getChilds().size() > 0)) {
                    childCom = componentFactory.createComponent((XMLElementModel) child
                            .getChilds().firstElement(), getRenderContainer());

                    if (childCom != null) {
                        component = (JComponent) childCom.getComponent();

                        if (component != null) {
                            labelTable.put(new Integer(child
                                    .getAttribute("value")),
                                    component);
                        }
                    }
                }
            }

            slider.setLabelTable(labelTable);
            childCom = null;
        }
    }
}
