/*
 * Exercises BeanUtil's dotted property paths and text conversions, and ChangeNotifier's listener
 * notifications, both on demand and from its timer, using Swing components as beans.
 */
package org.app.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.Test;

public class BeanValuesTest {

	@Test
	public void beanUtilWalksDottedPaths() {
		JScrollPane pane = new JScrollPane();
		// An empty viewport has no view, so reading through it is expected to give null rather
		// than throw.
		assertNull(BeanUtil.readPath(pane, "viewport.view.text"));
		BeanUtil.writePath(pane, "viewport.view", Component.class, new JLabel());
		BeanUtil.writePath(pane, "viewport.view.text", String.class, "hi");
		assertEquals("hi", BeanUtil.readPath(pane, "viewport.view.text"));
		// A blank path is expected to return the bean itself.
		assertSame(pane, BeanUtil.readPath(pane, " "));
	}

	@Test
	public void parseValueAndToTextConvertTheirTypes() {
		// Empty or null text is expected to give the type's zero value, for primitives and for
		// Character.
		assertEquals(Integer.valueOf(0), BeanUtil.parseValue(int.class, ""));
		assertEquals(Boolean.TRUE, BeanUtil.parseValue(Boolean.class, "true"));
		assertEquals(Character.valueOf('\0'), BeanUtil.parseValue(char.class, ""));
		assertEquals(Character.valueOf('\0'), BeanUtil.parseValue(Character.class, null));
		assertEquals(Color.red, BeanUtil.parseValue(Color.class, "red"));
		// Colors are expected to come back as lower-case "#rrggbb" text.
		assertEquals("#ff0000", BeanUtil.toText(BeanUtil.parseValue(Color.class, "#FF0000")));
		assertEquals("1,2,3,4", BeanUtil.toText(BeanUtil.parseValue(Insets.class, "1,2,3,4")));
		assertEquals(new Dimension(3, 4), BeanUtil.parseValue(Dimension.class, "3,4"));
		// A part count that does not fit the type is expected to give null.
		assertNull(BeanUtil.parseValue(Dimension.class, "3,4,5"));
		// A null array element is expected to be written as an empty part.
		assertEquals("a,,b", BeanUtil.toText(new Object[] { "a", null, "b" }));
		assertArrayEquals(new String[] { "x", "y" }, (String[]) BeanUtil.parseValue(String[].class, "x,y"));
	}

	@Test
	public void toTextOfADimensionOrRectangleParsesBack() {
		assertEquals(new Dimension(10, 20), BeanUtil.parseValue(Dimension.class, BeanUtil.toText(new Dimension(10, 20))));
		assertEquals(new Rectangle(1, 2, 3, 4), BeanUtil.parseValue(Rectangle.class, BeanUtil.toText(new Rectangle(1, 2, 3, 4))));
	}

	@Test
	public void changeNotifierTellsEachListenerOfAChangeOnce() {
		final List heard = new ArrayList();
		JLabel label = new JLabel("a");
		ChangeNotifier notifier = new ChangeNotifier();
		notifier.addListener(label, "text", listener(heard, "1"));
		notifier.addListener(label, "text", listener(heard, "2"));
		notifier.addListener(label, "toolTipText", listener(heard, "tip"));
		notifier.refreshObject(label);
		// Refreshing before any change is expected to notify nobody.
		assertEquals("[]", heard.toString());
		label.setText("b");
		notifier.refreshAll();
		notifier.refreshAll();
		// Two refreshes after one change notify only once, with the later-added listener first and
		// the toolTipText listener not at all.
		assertEquals("[2 text a>b, 1 text a>b]", heard.toString());
		notifier.addListener(label, listener(heard, "all"));
		heard.clear();
		label.setText("c");
		notifier.refreshProperty(label, "text");
		// The listener for all properties is expected to be told after the per-property ones.
		assertEquals("[2 text b>c, 1 text b>c, all text b>c]", heard.toString());
	}

	@Test
	public void changeNotifierRefreshesFromItsTimer() throws Exception {
		final List heard = new ArrayList();
		JLabel label = new JLabel("a");
		ChangeNotifier notifier = new ChangeNotifier();
		notifier.addListener(label, "text", listener(heard, "t"));
		label.setText("b");
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		// The timer is started under a German default locale, which is restored afterwards even if
		// startTimer throws.
		try {
			notifier.startTimer(20);
		} finally {
			Locale.setDefault(locale);
		}
		// Polls for up to 100 times 20 ms, two seconds in all, waiting for the timer's first
		// notification.
		for (int i = 0; i < 100 && heard.isEmpty(); i++)
			Thread.sleep(20);
		notifier.stopTimer();
		assertEquals("[t text a>b]", heard.toString());
	}

	static PropertyChangeListener listener(final List heard, final String name) {
		// Records each event as "name property old>new".
		return e -> heard.add(name + " " + e.getPropertyName() + " " + e.getOldValue() + ">" + e.getNewValue());
	}
}
