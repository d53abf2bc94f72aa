/*
 * An abstract dialog where Enter calls ok() and both Escape and the window close box call
 * cancel(). _init installs ContainerHandler on the layered and content panes. It attaches one
 * shared KeyHandler to every component added at any depth and removes it again when a component
 * leaves. This way the keys work whichever component has focus, and subclasses supply only ok and
 * cancel.
 */
package org.lx.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;

public abstract class MGDialog extends JDialog
{
	protected KeyHandler keyHandler;

	public MGDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		_init();
	}

	public MGDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		_init();
	}

	public abstract void ok();
	public abstract void cancel();

	private void _init()
	{
		// Both panes are watched so that components placed on either one get the key handler.
		getLayeredPane().addContainerListener(new ContainerHandler(this));
		getContentPane().addContainerListener(new ContainerHandler(this));
		keyHandler=new KeyHandler(this);
		addKeyListener(keyHandler);
		addWindowListener(new WindowHandler(this));
		// The close box does nothing by itself; WindowHandler routes it to cancel(), so hiding or
		// disposing is up to cancel().
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	static class WindowHandler extends WindowAdapter
	{
		private final MGDialog dialog;

		WindowHandler(MGDialog dialog)
		{
			this.dialog=dialog;
		}

		public void windowClosing(WindowEvent e)
		{
			dialog.cancel();
		}
	}

	static class KeyHandler extends KeyAdapter
	{
		private final MGDialog dialog;

		KeyHandler(MGDialog dialog)
		{
			this.dialog=dialog;
		}

		public void keyPressed(KeyEvent e)
		{
			// Enter or Escape already handled by the focused component is left alone.
			if (e.isConsumed())
				return;

			if (e.getKeyCode()==KeyEvent.VK_ENTER)
			{
				Component comp=dialog.getFocusOwner();
				// go up until we find a combobox; commit its edited value if editable
				while (comp!=null)
				{
					if (comp instanceof JComboBox)
					{
						JComboBox combo=(JComboBox) comp;
						if (combo.isEditable())
						{
							Object o=combo.getEditor().getItem();
							if (o!=null)
								combo.setSelectedItem(o);
						}
						break;
					}
					comp=comp.getParent();
				}
				// Committing first lets ok() see text typed into a combo box but not yet selected;
				// the search stops at the first combo box, editable or not.
				dialog.ok();
				// The event is consumed so that later listeners ignore it.
				e.consume();
			}
			else if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
			{
				dialog.cancel();
				e.consume();
			}
		}
	}

	static class ContainerHandler extends ContainerAdapter
	{
		private final MGDialog dialog;

		ContainerHandler(MGDialog dialog)
		{
			this.dialog=dialog;
		}

		public void componentAdded(ContainerEvent e)
		{
			componentAdded(e.getChild());
		}

		public void componentRemoved(ContainerEvent e)
		{
			componentRemoved(e.getChild());
		}

		private void componentAdded(Component c)
		{
			c.addKeyListener(dialog.keyHandler);
			if (c instanceof Container)
			{
				Container ct=(Container) c;
				// Listening on each nested container means children added later at any depth also
				// get the key listener; componentRemoved undoes both steps for the whole subtree.
				ct.addContainerListener(this);
				Component[] cc=ct.getComponents();
				for (int i=0; i<cc.length; i++)
					componentAdded(cc[i]);
			}
		}

		private void componentRemoved(Component c)
		{
			c.removeKeyListener(dialog.keyHandler);
			if (c instanceof Container)
			{
				Container ct=(Container) c;
				ct.removeContainerListener(this);
				Component[] cc=ct.getComponents();

				for (int i=0; i<cc.length; i++)
					componentRemoved(cc[i]);
			}
		}
	}

}
