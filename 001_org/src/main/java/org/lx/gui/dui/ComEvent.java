/*
 * A Swing ChangeEvent that carries an extra info object alongside its source.
 */
package org.lx.gui.dui;

import javax.swing.event.ChangeEvent;

public class ComEvent extends ChangeEvent {
	Object info;
	public ComEvent(Object obj,Object info)
	{
		super(obj);
		this.info=info;		
	}
}
