/*
 * Builds an editor pane from an XML element, adding to the text-component behaviour of its parent
 * class. After the parent attaches its listeners, the caret listener named in the element is
 * looked up through the listener render. The input-method listener attribute is instead evaluated
 * as a script expression, and each listener is added only when it has the right type. When
 * visibility is applied, the "editable" attribute is also evaluated and, if it yields a Boolean,
 * sets whether the pane can be edited.
 */
package org.lx.gui.dui.com;

import bsh.EvalError;

import java.awt.event.InputMethodListener;
import java.util.EventListener;

import javax.swing.JEditorPane;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

import org.lx.gui.dui.AbstractCom;
import org.app.util.Log;
import org.lx.xml.XMLElementModel;

public class ComEditorPane extends ComTextComponent
{
	@Override
	public JTextComponent createTextComponent(XMLElementModel model)
	{
		return new JEditorPane();
	}
	
	@Override
	protected void attachListeners()
	{
		super.attachListeners();
		
		JTextComponent field = (JTextComponent) getComponent();
		XMLElementModel model = getModel();
		String llName = null;
		AbstractCom.ListenerRender listenerRender = this.getListenerRender();
		// Without a listener render neither listener attribute is read, not even the
		// script-evaluated one.
		if(listenerRender != null){
			llName = model.getAttribute("caretListener");
			if(llName != null){
				EventListener caretListener = listenerRender.getListener(llName, this);
				if(caretListener instanceof CaretListener){
					field.addCaretListener((CaretListener)caretListener);
				}
			}
			
			llName = model.getAttribute("inputMethodListener");
			if(llName != null){
				try {
					// Unlike the caret listener, this attribute is a script expression; a failed
					// evaluation is logged and the pane gets no such listener.
					Object obj = getInterpreter().eval(llName);
					if(obj instanceof InputMethodListener){
						field.addInputMethodListener((InputMethodListener)obj);
					}
				} catch (EvalError e) {
					Log.log(7,null,e);
				}
			}
		}
	}
	
	@Override
	protected void applyVisibility()
	{
		super.applyVisibility();
		
		XMLElementModel model = getModel();
		String editableAtr = model.getAttribute("editable");
		Boolean editable = null;
		if(editableAtr != null)
			try {
				// Only EvalError is caught; when the attribute is absent or fails to evaluate,
				// editable stays null and the pane keeps its current setting.
				editable = (Boolean)getInterpreter().eval(editableAtr);
			} catch (EvalError e) {
				Log.log(9, null, e);
			}
		if(editable != null)
			((JTextComponent)getComponent()).setEditable(editable);
	}
}
