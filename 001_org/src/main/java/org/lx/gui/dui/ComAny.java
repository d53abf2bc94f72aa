/*
 * Builds a component by evaluating the model's "object" attribute as a script in the shared
 * interpreter, instead of instantiating a fixed class.
 */
package org.lx.gui.dui;

import bsh.EvalError;

import java.awt.Component;

import org.app.util.Log;
import org.lx.xml.XMLElementModel;

public class ComAny extends ComContainer {
    public ComAny() {
    	super();
    }
    public Component createComponent(XMLElementModel model)
    {
    	return parseComponent(model);
    }
    protected Component parseComponent(XMLElementModel model)
    {
    	Component component = null;
        String objectExp = model.getAttribute("object");
    	// A missing object attribute, or an evaluation error (logged at level 9), leaves the
    	// result null.
    	if (objectExp!=null)
    	{
    		try {
				component = (Component)this.getInterpreter().eval(objectExp);
			} catch (EvalError e) {
				Log.log(9,null,e);
			}
    	}
    	return component;
    }
}
