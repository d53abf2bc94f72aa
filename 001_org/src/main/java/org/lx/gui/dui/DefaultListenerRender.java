/*
 * Hands out event listeners registered by id. Before returning a ComponentListener2, it binds that
 * listener to the requesting component.
 */
package org.lx.gui.dui;

import java.util.EventListener;
import java.util.HashMap;

public class DefaultListenerRender implements AbstractCom.ListenerRender {

	HashMap listeners;

	public EventListener getListener(String id, AbstractCom abstractCom) {
	    EventListener listener = null;
	    if(listeners != null){
	        listener = (EventListener) listeners.get(id);
			// A listener registered under several ids is rebound on every call, so its component
			// is whichever one asked last.
			if(listener instanceof ComponentListener2){
				((ComponentListener2)listener).setComponent(abstractCom);
			}
	    }
		return listener;
	}

	public void addListener(String id, EventListener eventListener) {
		if(listeners == null)
			listeners = new HashMap();
		listeners.put(id, eventListener);
	}
}
