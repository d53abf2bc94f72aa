package org.lx.gui.dui;

/**
 * DefaultListenerRender.getListener calls setComponent each time it hands out such a listener.
 */
public interface ComponentListener2 {
	public void setComponent(AbstractCom abstractCom);

	public AbstractCom getComponent();
	
	public AbstractCom.ValueRender getValueRender();
	
}
