/*
 * Callback interface that receives ComEvent notifications through stateChanged.
 */
package org.lx.gui.dui;

import java.util.EventListener;

public interface ComChangeListener extends EventListener {
	public void stateChanged(ComEvent e);
}
