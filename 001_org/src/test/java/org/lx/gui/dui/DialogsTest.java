/*
 * Tests modal dialogs driven by Dui.clickWhenShown, which polls for a showing window with a button
 * of given text, edits the window and clicks the button, so showDialog and the modal choosers
 * return with nobody at the screen. It covers the APPLY and CLOSE_WINDOW actions, the colour and
 * file chooser buttons, and the font dialog and panel. The timeouts end a test whose dialog never
 * appears.
 */
package org.lx.gui.dui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.lx.ui.MGColorWellButton;

/** Modal dialogs and their actions, and the system colour and font dialogs. */
public class DialogsTest {

	/**
	 * Pairs the given IO render, which loads and saves values, with the default result render.
	 */
	static CompositeRenders renders(AbstractCom.IORender io) {
		CompositeRenders r = new CompositeRenders();
		r.setIORender(io);
		r.setResultRender(new AbstractCom.DefaultResultRender());
		return r;
	}

	@Test(timeout = 30000)
	public void modalDialogReturnsAfterApplyAndClose() {
		DefaultIORender io = new DefaultIORender();
		// The saved value fills the field when the dialog opens.
		io.save("name", "old");
		// Registered before showDialog, which blocks until the dialog is closed.
		Dui.clickWhenShown("OK", w -> Dui.first(w, JTextField.class).setText("new"));
		Object exit = ComFactory.createInstance().showDialog(new StringReader("<DIALOGS><JPanel id='d' text='Edit'>"
				+ "<JTextField id='name' columns='10'/><JButton name='ok' text='OK' action='APPLY;CLOSE_WINDOW'/></JPanel></DIALOGS>"),
				"id", "d", renders(io), null, true);
		// APPLY saved the typed text under id "name" before the window closed.
		assertEquals("new", io.load("name"));
		// The exit code is the com whose action closed the window, here the OK button.
		assertEquals("ok", ((AbstractCom) exit).getAttribute("name"));
	}

	@Test
	public void dispatcherRunsEachActionOnTheRoot() {
		DefaultIORender io = new DefaultIORender();
		AbstractCom root = Dui.build("<JPanel id='d'><JTextField id='t' name='t' text='typed'/></JPanel>", "d", renders(io));
		JDialog dialog = new JDialog();
		dialog.setContentPane((java.awt.Container) root.getComponent());
		dialog.pack();
		dialog.setVisible(true);
		// Actions started from child t act on the whole root: t's text is saved, the dialog is
		// disposed and the root becomes the exit code.
		ActionDispatcher.runActions(Dui.find(root, "t"), "APPLY;CLOSE_WINDOW");
		assertEquals("typed", io.load("t"));
		// Not displayable means the dialog was disposed.
		assertFalse(dialog.isDisplayable());
		assertSame(root, root.getExitCode());
	}

	@Test(timeout = 30000)
	public void colourButtonOpensColourDialog() throws Exception {
		AbstractCom root = Dui.build("<JPanel id='d'><ColorChooserButton name='c' text='Colour'/></JPanel>", "d", null);
		final MGColorWellButton b = (MGColorWellButton) Dui.find(root, "c").getComponent();
		Dui.clickWhenShown("OK", w -> Dui.first(w, JColorChooser.class).setColor(Color.RED));
		// The timer fires on the event thread while the modal colour dialog runs, so doClick
		// returns only after OK is clicked.
		SwingUtilities.invokeAndWait(b::doClick);
		assertEquals(Color.RED, b.getSelectedColor());
		// Picking a colour marks the com as modified.
		assertTrue(Dui.find(root, "c").isModified());
	}

	@Test(timeout = 30000)
	public void cancelledFileDialogLeavesTheButtonAsItWas() throws Exception {
		AbstractCom root = Dui.build("<JPanel id='d'><FileChooserButton name='c' text='File' open='true'/></JPanel>", "d", null);
		final org.lx.ui.MGFileChooserButton b = (org.lx.ui.MGFileChooserButton) Dui.find(root, "c").getComponent();
		Dui.clickWhenShown("Cancel", w -> Dui.first(w, javax.swing.JFileChooser.class).setSelectedFile(new java.io.File("picked.xml")));
		SwingUtilities.invokeAndWait(b::doClick);
		// Cancel leaves no files and the com unmodified even though a file was selected in the
		// chooser.
		assertNull(b.getFiles());
		assertFalse(Dui.find(root, "c").isModified());
	}

	@Test(timeout = 30000)
	public void fontActionOpensFontDialog() throws Exception {
		final JButton b = new JButton("Font");
		b.setFont(new Font("Serif", Font.PLAIN, 12));
		b.addActionListener(new FontChooserAction(null));
		Dui.clickWhenShown("OK", w -> {
			// p.root holds the component tree inside the font panel.
			FontChooserPanel p = Dui.first(w, FontChooserPanel.class);
			((JTextField) p.root.findChildRecursively("selectedFontSize").getComponent()).setText("24");
			((JCheckBox) p.root.findChildRecursively("Bold").getComponent()).doClick();
		});
		SwingUtilities.invokeAndWait(b::doClick);
		// The chosen font keeps the button's family, takes size 24 and bold, and carries a black
		// foreground attribute.
		assertEquals(24, b.getFont().getSize());
		assertTrue(b.getFont().isBold());
		assertEquals("Serif", b.getFont().getFamily());
		assertEquals(Color.BLACK, b.getFont().getAttributes().get(java.awt.font.TextAttribute.FOREGROUND));
	}

	@Test
	public void fontChooserPreviewsFamilySizeAndEffects() {
		DefaultIORender io = new DefaultIORender();
		// The font saved under "font" is the chooser's starting value.
		io.save("font", new Font("Monospaced", Font.ITALIC, 14));
		AbstractCom root = Dui.build("<JPanel id='d'><FontChooser id='font' name='font'/></JPanel>", "d", renders(io));
		FontChooserPanel p = (FontChooserPanel) Dui.find(root, "font").getComponent();
		AbstractCom panel = p.root;
		// The family field and Italic box are filled from the saved font.
		assertEquals("Monospaced", ((JTextField) panel.findChildRecursively("selectedFontFamily").getComponent()).getText());
		assertTrue(((JCheckBox) panel.findChildRecursively("Italic").getComponent()).isSelected());
		assertTrue(((javax.swing.JList) panel.findChildRecursively("fontFamily").getComponent()).getModel().getSize() > 0);
		((JTextField) panel.findChildRecursively("selectedFontFamily").getComponent()).setText("Serif");
		((JTextField) panel.findChildRecursively("selectedFontSize").getComponent()).setText("30");
		((JCheckBox) panel.findChildRecursively("Underline").getComponent()).doClick();
		((MGColorWellButton) panel.findChildRecursively("Foreground").getComponent()).setSelectedColor(Color.BLUE);
		// The preview field's font follows each change of family, size and effect.
		Font preview = ((JTextField) panel.findChildRecursively("preview").getComponent()).getFont();
		assertEquals("Serif", preview.getFamily());
		assertEquals(30, preview.getSize());
		assertTrue(preview.isItalic());
		assertEquals(java.awt.font.TextAttribute.UNDERLINE_ON, preview.getAttributes().get(java.awt.font.TextAttribute.UNDERLINE));
		assertEquals(Color.BLUE, p.getForegroundPaint());
		// The background was not changed and stays white.
		assertEquals(Color.WHITE, p.getBackgroundPaint());
		root.saveRecursively();
		// Saving stores the same font the preview shows.
		assertEquals(preview, io.load("font"));
	}
}
