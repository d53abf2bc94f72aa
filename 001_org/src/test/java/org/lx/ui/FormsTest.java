/*
 * Exercises the Swing helpers: grid-bag row placement and activation callbacks in a form, Enter
 * and Escape handling in a dialog, styles loaded from a properties store, colour parsing,
 * highlighting, find and zoom in a text pane, and the state of small widgets. The dialog test
 * shows a real window and disposes it in a finally block so that a failed assertion does not leave
 * it open.
 */
package org.lx.ui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.app.util.PropertiesManager;
import org.junit.Test;

public class FormsTest {

	@Test
	public void formRowsTakeGridRowsAndActivationToggles() {
		// The callbacks append "+" and "-", so the order and number of calls can be compared as a
		// single string.
		final StringBuffer log = new StringBuffer();
		FormPanel form = new FormPanel("f") {
			protected void onActivate() {
				log.append("+");
			}

			protected void onDeactivate() {
				log.append("-");
			}
		};
		JTextField field = new JTextField();
		form.addLabeledRow("Name", field);
		form.addSeparator();
		form.addSectionTitle("More");
		JLabel full = new JLabel("full");
		form.addFullRow(full);
		// The labelled row's field is on grid row 0 in column 1, beside its label.
		assertEquals(0, form.layout.getConstraints(field).gridy);
		assertEquals(1, form.layout.getConstraints(field).gridx);
		// The four add calls give seven components, and the full row lands on grid row 5, so the
		// separator and section title take rows 1 to 4 between them.
		assertEquals(7, form.getComponentCount());
		assertEquals(5, form.layout.getConstraints(full).gridy);
		assertEquals(GridBagConstraints.REMAINDER, form.layout.getConstraints(full).gridwidth);
		// A repeated activate or deactivate is expected to be ignored, which is why the log reads
		// "+-+" and not "++--+".
		form.activate();
		form.activate();
		form.deactivate();
		form.deactivate();
		form.activate();
		assertEquals("+-+", log.toString());
	}

	/**
	 * A non-modal dialog that records which of ok and cancel ran, in order.
	 */
	static class Dialog extends MGDialog {
		String done = "";

		Dialog() {
			super((java.awt.Frame) null, "d", false);
		}

		public void ok() {
			done += "ok";
		}

		public void cancel() {
			done += "cancel";
		}
	}

	/**
	 * Sends the key press straight to the component, so no keyboard focus is needed.
	 */
	static void press(java.awt.Component c, int key) {
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void dialogKeysCallOkAndCancel() {
		Dialog d = new Dialog();
		JPanel inner = new JPanel();
		d.getContentPane().add(inner);
		JTextField field = new JTextField();
		inner.add(field);
		d.pack();
		d.setVisible(true);
		try {
			press(field, KeyEvent.VK_ENTER);
			press(field, KeyEvent.VK_ESCAPE);
			// A plain letter key must trigger neither ok nor cancel.
			press(field, KeyEvent.VK_A);
			assertEquals("okcancel", d.done);
			// Once the field is taken out of the dialog, Enter on it must no longer reach ok.
			inner.remove(field);
			press(field, KeyEvent.VK_ENTER);
			assertEquals("okcancel", d.done);
		} finally {
			d.dispose();
		}
	}

	@Test
	public void stylesColoursHighlightFindAndZoom() {
		PropertiesManager pm = new PropertiesManager();
		// The alignment is stored as the string form of its numeric constant.
		pm.setProperty("Body.Alignment", String.valueOf(StyleConstants.ALIGN_CENTER));
		pm.setProperty("Body.FontSize", "12");
		pm.setProperty("Body.Foreground", "#FF0000");
		// "TRUE" in capitals must still read as bold.
		pm.setProperty("Body.Bold", "TRUE");
		JTextPane pane = new JTextPane();
		StyleContext sc = new StyleContext();
		Style body = MGSwingUtilities.loadStyle(sc, "Body", pm);
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(body));
		assertEquals(Color.RED, StyleConstants.getForeground(body));
		assertTrue(StyleConstants.isBold(body));
		PropertiesManager more = new PropertiesManager();
		more.setProperty("Body.Italic", "true");
		// refreshStyle must hand back the same Style object, adding italic while keeping the bold
		// set by the earlier load.
		assertSame(body, MGSwingUtilities.refreshStyle(sc, "Body", more));
		assertTrue(StyleConstants.isItalic(body) && StyleConstants.isBold(body));

		// Three components give an opaque colour with alpha 255, and spaces around the commas are
		// allowed.
		assertEquals(new Color(255, 128, 0, 255), MGSwingUtilities.parseColor("255, 128,0"));
		assertEquals(new Color(1, 2, 3, 4), MGSwingUtilities.parseColor("1,2,3,4"));

		pane.setText("aaaa ab");
		DefaultHighlighter.DefaultHighlightPainter hp = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
		MGSwingUtilities.highlight(pane, "aa", hp);
		// In "aaaa ab", "aa" matches at 0 and 2 without overlapping, giving 2 highlights and not
		// 3.
		assertEquals(2, pane.getHighlighter().getHighlights().length);
		MGSwingUtilities.highlight(pane, "ab", hp);
		// One highlight for "ab" shows that the earlier "aa" highlights were removed first.
		assertEquals(1, pane.getHighlighter().getHighlights().length);
		pane.select(0, 0);
		// From caret 0, two forward finds select the "a" at 0 and then the one at 1; a backward
		// find then returns to 0.
		MGSwingUtilities.findContinue(pane, "a", true);
		MGSwingUtilities.findContinue(pane, "a", true);
		assertEquals(1, pane.getSelectionStart());
		MGSwingUtilities.findContinue(pane, "a", false);
		assertEquals(0, pane.getSelectionStart());

		int size = MGSwingUtilities.getFontSize(pane);
		MGSwingUtilities.Zoom(pane, 4);
		assertEquals(size + 4, MGSwingUtilities.getFontSize(pane));
		// Zooming by -size-4 would bring the size to zero or below; the size must stay unchanged.
		MGSwingUtilities.Zoom(pane, -size - 4);
		assertEquals(size + 4, MGSwingUtilities.getFontSize(pane));
	}

	/**
	 * The timeout stops the run if an empty pattern makes the search loop forever.
	 */
	@Test(timeout = 10000)
	public void emptyHighlightPatternMarksNothing() {
		JTextPane pane = new JTextPane();
		pane.setText("abc");
		MGSwingUtilities.highlight(pane, "", new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW));
		assertEquals(0, pane.getHighlighter().getHighlights().length);
	}

	@Test
	public void widgetsKeepTheirColourAndTitle() {
		MGColorWellButton well = new MGColorWellButton(Color.BLUE);
		final int[] changes = new int[1];
		well.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changes[0]++;
			}
		});
		well.setSelectedColor(Color.GREEN);
		assertEquals(Color.GREEN, well.getSelectedColor());
		// One call to setSelectedColor must fire exactly one change event.
		assertEquals(1, changes[0]);
		MGTreeNode node = new MGTreeNode("value");
		// A node shows its value until a title is set, and then shows the title.
		assertEquals("value", node.toString());
		node.setTitle("Title");
		assertEquals("Title", node.toString());
		MGFileChooserButton files = new MGFileChooserButton();
		// Before any file is chosen, getFiles returns null.
		assertNull(files.getFiles());
	}
}
