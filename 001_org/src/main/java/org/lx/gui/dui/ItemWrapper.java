/*
 * Pairs any object with a label. toString returns the label, while getContext returns the object.
 */
package org.lx.gui.dui;

public class ItemWrapper {
	
	Object context;

	String text;
	
	public ItemWrapper(Object obj, String text){
		context = obj;
		this.text = text;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public String getText(){
		return text;
	}
	
	public String toString(){
		return text;
	}
	
	public Object getContext(){
		return context;
	}
}
