/*
 * A name-keyed store of render objects, which CompositeRenders implements.
 */
package org.lx.gui.dui;

public interface RenderContainer {
	public Object getRender(String name);

	public boolean contains(String name);

	public void setRender(String name, Object renderObj);
}
