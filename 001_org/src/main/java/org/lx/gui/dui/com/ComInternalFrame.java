/*
 * Makes an internal frame container that turns each of its frame events into a component event.
 */
package org.lx.gui.dui.com;

import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.lx.gui.dui.ComContainer;
import org.lx.gui.dui.ComEvent;
import org.lx.xml.XMLElementModel;

public class ComInternalFrame extends ComContainer
{
	public Component createComponent(XMLElementModel model)
	{
		JInternalFrame frame = new JInternalFrame();
		
		frame.addInternalFrameListener(new EventHandler());
		
		return frame;
	}
	
	class EventHandler implements InternalFrameListener
	{
		/**
		 * All seven frame callbacks end here, so opening, closing, iconifying, activating and
		 * their opposites each fire an event wrapping the Swing event and mark the component
		 * modified.
		 */
		protected void fireEvent(InternalFrameEvent event)
		{
			ComInternalFrame.this.fireEvent(new ComEvent(ComInternalFrame.this,event));
			ComInternalFrame.this.setModified(true);
		}
		
		public void internalFrameOpened(InternalFrameEvent e) {
			fireEvent(e);
		}
		public void internalFrameClosing(InternalFrameEvent e) {
			fireEvent(e);
		}
		public void internalFrameClosed(InternalFrameEvent e) {
			fireEvent(e);
		}
		public void internalFrameIconified(InternalFrameEvent e) {
			fireEvent(e);
		}
		public void internalFrameDeiconified(InternalFrameEvent e) {
			fireEvent(e);
		}
		public void internalFrameActivated(InternalFrameEvent e) {
			fireEvent(e);
		}
		public void internalFrameDeactivated(InternalFrameEvent e) {
			fireEvent(e);
		}
		
		
	}
}
