package org.lx.gui.dui;

import java.awt.Component;
import java.io.Serializable;

/**
 * Serializable wrapper that exposes its AWT component.
 */
public interface ComWrapper extends Serializable {
    public Component getComponent();
}
