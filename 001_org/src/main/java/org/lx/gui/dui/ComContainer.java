/*
 * An AbstractCom whose Component is an AWT Container; add places each child's Component into it
 * with whatever layout constraint the child's model yields, and only then records the child.
 */
package org.lx.gui.dui;

import java.awt.Component;
import java.awt.Container;

import org.lx.xml.XMLElementModel;

public class ComContainer extends AbstractCom {
    public ComContainer() {
    }
    public Component createComponent(XMLElementModel model) {
        return null;
    }
    public ComContainer(XMLElementModel model, RenderContainer renderContainer) {
        super(model, renderContainer);
    }
    public void add(AbstractCom component) {
        Object constraint = resolveLayoutConstraint(this, component.getModel());
        // getComponent must return a Container here, or the cast fails before anything is added.
        Container contianer = (Container) this.getComponent();
        this.setLayoutConstraints(constraint, this, component);
        if (constraint != null)
            contianer.add(component.getComponent(), constraint);
        else
            contianer.add(component.getComponent());
        super.add(component);
    }
}
