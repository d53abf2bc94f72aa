/*
 * Holds the AbstractCom a listener is attached to; getValueRender returns null here, so any value
 * render must come from a subclass.
 */
package org.lx.gui.dui;

public class AbstractDUIListener implements ComponentListener2{
	AbstractCom component; 
    public void setComponent(AbstractCom component)
    {
    	this.component=component;
    }
    public AbstractCom getComponent()
    {
    	return this.component;
    }
    public AbstractCom.ValueRender getValueRender()
    {
    	return null;
    }
}
