/*
 * Contract for a settings page: name, text, component, and init, save, reset, cancel steps.
 */
package org.lx.ui;

import java.awt.Component;

public interface SettingsPage {
    public String getName();
    public String getText(); 
    public Component getComponent();
    public void init(); 
    public void save(); 
    public void reset(); 
    public void cancel();
}
