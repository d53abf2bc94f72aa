package org.lx.gui.dui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringReader;

import javax.swing.AbstractButton;
import javax.swing.Timer;

/** Test kit: builds dialog XML as the demos do and clicks buttons of modal dialogs. */
class Dui {
	static AbstractCom build(String dialogs, String id, CompositeRenders renders) {
		return ComFactory.createInstance().createComponent(new StringReader("<DIALOGS>" + dialogs + "</DIALOGS>"), "id", id, renders);
	}

	static AbstractCom find(AbstractCom root, String name) {
		return root.findChildRecursively(name);
	}

	/** Once a showing window holds a button with the text, runs before (given that window) and clicks it. */
	static void clickWhenShown(final String text, final java.util.function.Consumer<Window> before) {
		final Timer t = new Timer(100, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				AbstractButton b = w.isShowing() ? button(w, text) : null;
				if (b != null) {
					t.stop();
					if (before != null)
						before.accept(w);
					b.doClick();
					return;
				}
			}
		});
		t.start();
	}

	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container && button((Container) k, text) != null)
				return button((Container) k, text);
		}
		return null;
	}

	static <T> T first(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			T f = k instanceof Container ? first((Container) k, type) : null;
			if (f != null)
				return f;
		}
		return null;
	}
}
