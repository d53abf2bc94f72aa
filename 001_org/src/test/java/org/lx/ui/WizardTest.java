/*
 * Walks a plain WizardDialog and an XML-built ModelWizard through their pages and checks titles,
 * button state and closing after the last page. It then checks ModelPane save, cancel and reset
 * through an IORender backed by a map, on single panes and on nested OptionGroups. Text edits go
 * through the event thread so that the panes see them as a user's input.
 */
package org.lx.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.app.util.PropertiesManager;
import org.junit.Test;
import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultIORender;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class WizardTest {

	@Test
	public void wizardDialogWalksItsPagesAndClosesAfterTheLast() {
		WizardDialog w = new WizardDialog(null, new PropertiesManager(),
				new Component[] { new JLabel("one"), new JLabel("two"), new JLabel("three") });
		// Called before showing, so the button fields exist when the assertions read them.
		w.ensureButtonPanel();
		w.setVisible(true);
		assertFalse(w.previousButton.isEnabled());
		assertEquals("Next", w.nextButton.getText());
		w.nextButton.doClick();
		w.nextButton.doClick();
		// Two Next clicks reach the third and last page, where the button reads "finish".
		assertEquals("finish", w.nextButton.getText());
		assertTrue(w.previousButton.isEnabled());
		w.previousButton.doClick();
		assertEquals("two", ((JLabel) w.getCurrentPage()).getText());
		w.next();
		// The first next reaches page three, and the second, on the last page, disposes the
		// dialog.
		w.next();
		assertFalse(w.isDisplayable());
	}

	/**
	 * Button i of the button pane; the test uses 0 to cancel, 1 to go back and 2 to go forward.
	 */
	static AbstractButton button(ModelWizard w, int i) {
		return (AbstractButton) ((Container) w.buttonPane.getDUIComponent().getComponent()).getComponent(i);
	}

	static ModelWizard sampleWizard() {
		ComFactory.createInstance();
		CompositeRenders c = new CompositeRenders();
		c.setIORender(new DefaultIORender());
		// Three page ids and a button panel id, looked up in a dialogs.xml loaded from the
		// classpath.
		ModelWizard w = ModelWizard.createWizard(null, null,
				new InputStreamReader(ModelWizard.class.getResourceAsStream("/magicui/dialog/dialogs.xml")),
				new String[] { "addME.introduce", "addME.selectType", "addME.chooseFile" }, "wizard.btnPanel", null, c);
		w.ensureButtonPanel();
		w.pack();
		w.setVisible(true);
		return w;
	}

	@Test
	public void modelWizardButtonsFromXmlWalkTheSamplePages() {
		ModelWizard w = sampleWizard();
		assertEquals("Introduction", w.getTitle());
		button(w, 2).doClick();
		assertEquals("Select type", w.getTitle());
		button(w, 1).doClick();
		// The first back click returns to Introduction; the second has no earlier page, so the
		// title stays the same.
		button(w, 1).doClick();
		assertEquals("Introduction", w.getTitle());
		// Two forward clicks go from Introduction to Choose file, and a third closes the wizard.
		for (int i = 0; i < 2; i++)
			button(w, 2).doClick();
		assertEquals("Choose file", w.getTitle());
		button(w, 2).doClick();
		assertFalse(w.isDisplayable());
		ModelWizard cancelled = sampleWizard();
		button(cancelled, 0).doClick();
		assertFalse(cancelled.isDisplayable());
	}

	/**
	 * Sets the text on the event thread and waits until it is done.
	 */
	static void type(final JTextField f, final String s) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				f.setText(s);
			}
		});
	}

	@Test
	public void settingsPagesSaveCancelAndResetThroughTheirIORender() throws Exception {
		ComFactory.createInstance();
		XMLElementModel root = new XMLParser().parser(new StringReader("<DIALOGS>"
				+ "<JPanel id='p' text='Page'><JTextField id='name'/></JPanel>"
				+ "<JPanel id='q'><JTextField id='city'/></JPanel></DIALOGS>"));
		final HashMap values = new HashMap();
		values.put("name", "Bob");
		CompositeRenders c = new CompositeRenders();
		// Loads from and saves to the values map; loadDefault answers id + "?", which reset shows.
		c.setIORender(new DefaultIORender(values) {
			public Object loadDefault(String id) {
				return id + "?";
			}
		});
		c.setResultRender(new AbstractCom.DefaultResultRender());
		ModelPane pane = new ModelPane(root.getChild("id", "p"), null, c);
		ModelPane other = new ModelPane(root.getChild("id", "q"), null, c);
		final StringBuffer told = new StringBuffer();
		ModelPane.SaveListener l = new ModelPane.SaveListener() {
			public void onSave(ModelPane p) {
				told.append(p.getName()).append(values.get("name"));
			}
		};
		pane.addSaveListener(l);
		pane.init();
		other.init();
		assertEquals("Page", pane.getText());
		JTextField name = (JTextField) ((Container) pane.getDUIComponent().getComponent()).getComponent(0);
		JTextField city = (JTextField) ((Container) other.getDUIComponent().getComponent()).getComponent(0);
		assertEquals("Bob", name.getText());
		// Nothing was edited, so save writes nothing and calls no listener.
		pane.save();
		assertEquals("not modified: nothing saved, nobody told", "", told.toString());

		OptionGroup top = new OptionGroup("top"), nested = new OptionGroup("nested");
		// This pane throws on save, yet the saves after it must still run.
		top.addPane(new ModelPane(null, null, c) {
			public void save() {
				throw new IllegalStateException("failing page");
			}
		});
		top.addPane(pane);
		top.addPane(pane);
		top.addGroup(nested);
		nested.addPane(other);
		// Four additions give a size of 3.
		assertEquals(3, top.size());
		type(name, "Alice");
		type(city, "Rome");
		// Saves name Alice, which the listener reports as "p" plus the value, and city Rome
		// through the nested group.
		top.save();
		assertEquals("pAlice", told.toString());
		assertEquals("Rome", values.get("city"));
		type(name, "Carl");
		type(city, "Oslo");
		// Cancel puts back the last saved values, Alice and Rome.
		top.cancel();
		assertEquals("Alice", name.getText());
		assertEquals("Rome", city.getText());
		// Reset loads the defaults, so name shows "name?".
		pane.reset();
		assertEquals("name?", name.getText());
		pane.removeSaveListener(l);
		type(name, "Dan");
		// After the listener is removed, save still writes "Dan" but nothing more is appended to
		// told.
		pane.save();
		assertEquals("Dan", values.get("name"));
		assertEquals("pAlice", told.toString());
	}
}
