/*
 * Tests the renders a CompositeRenders hands to a tree: IO renders chosen per dialog or per
 * component that fill and save values, a value render reached through script paths, listeners
 * bound by handler id, resource bundles chosen by the language attribute, and ComBridge joining
 * separate trees under one root.
 */
package org.lx.gui.dui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Test;

/** Data binding, listeners by handler id, languages and ComBridge. */
public class RendersTest {

	/**
	 * Bound by handler id; getComponent gives the com it is attached to, from which it reaches the
	 * root and the editor.
	 */
	static class ReadData extends AbstractDUIListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			((JTextArea) getComponent().getRoot().findChildRecursively("name", "editor").getComponent()).setText("read");
		}
	}

	@Test
	public void rendersFillAndSaveComponents() {
		DefaultIORender io = new DefaultIORender(), other = new DefaultIORender();
		io.save("welcome", "hello");
		// Values stored as id.property set that property, so these override enabled='true' and the
		// white background in the markup.
		io.save("welcome.enabled", Boolean.FALSE);
		io.save("welcome.background", "#C2D3FC");
		CompositeRenders r = new CompositeRenders();
		r.setResultRender(new AbstractCom.DefaultResultRender());
		r.setIORender("d", io); // per dialog
		// The dialog-wide render serves welcome, while note gets its own.
		r.setIORender("d", "note", other); // per component of that dialog
		AbstractCom root = Dui.build("<JPanel id='d'><JTextArea id='welcome' name='welcome' enabled='true' background='#FFFFFF'/>"
				+ "<JTextArea id='note' name='note'/></JPanel>", "d", r);
		AbstractCom welcome = Dui.find(root, "welcome"), note = Dui.find(root, "note");
		JTextArea area = (JTextArea) welcome.getComponent();
		assertEquals("hello", area.getText());
		assertFalse(area.isEnabled());
		assertEquals(new Color(0xC2D3FC), area.getBackground());
		assertSame(io, welcome.getIORender());
		assertSame(other, note.getIORender());
		area.setText("edited");
		((JTextArea) note.getComponent()).setText("n");
		// Each component saves into the render that filled it.
		root.saveRecursively();
		assertEquals("edited", io.load("welcome"));
		assertEquals("n", other.load("note"));
		welcome.putResult("k", "result");
		AbstractCom.ValueRender values = new AbstractCom.DefaultValueRender();
		// A result put on a com is found by its key.
		assertEquals("result", values.getValue(welcome, "k"));
		// For the com's own id the value render gives its current text.
		assertEquals("edited", values.getValue(welcome, "welcome"));
	}

	@Test
	public void valuePrefixOfAScriptPathGivesTheValueRender() {
		CompositeRenders r = new CompositeRenders();
		r.setValueRender(new AbstractCom.DefaultValueRender());
		AbstractCom root = Dui.build("<JPanel id='d'><JTextField name='f'/></JPanel>", "d", r);
		AbstractCom f = Dui.find(root, "f");
		ScriptEvaluator.DefaultScriptContext context = new ScriptEvaluator.DefaultScriptContext(root, "text");
		assertNotNull(f.getValueRender());
		// A "v" prefix on the path gives the value render, while no prefix gives the component
		// itself.
		assertSame(f.getValueRender(), context.resolveArgument("v", context.resolvePath("root.f")));
		assertSame(f.getComponent(), context.resolveArgument(null, context.resolvePath("root.f")));
	}

	@Test
	public void listenerByHandlerIdReachesItsCom() {
		DefaultListenerRender listeners = new DefaultListenerRender();
		listeners.addListener("readData", new ReadData());
		CompositeRenders r = new CompositeRenders();
		r.setListenerRender(listeners);
		AbstractCom root = Dui.build("<JPanel id='d'><JPanel><JButton name='read' text='Read' actionListener='readData'/></JPanel>"
				+ "<JTextArea name='editor'/></JPanel>", "d", r);
		((JButton) Dui.find(root, "read").getComponent()).doClick();
		assertEquals("read", ((JTextArea) Dui.find(root, "editor").getComponent()).getText());
	}

	@Test
	public void textFromBundleInTheLanguageAttribute() {
		CompositeRenders r = new CompositeRenders();
		r.setResource("dlg", "org.lx.gui.dui.dui_test_res");
		// With language='de' the $text attribute takes its text from the German bundle, so the
		// label shows Hallo rather than hi.
		AbstractCom root = Dui.build("<JPanel id='dlg' language='de'><JLabel id='hello' name='hello' $text='hi'/></JPanel>", "dlg", r);
		assertEquals("Hallo", ((JLabel) Dui.find(root, "hello").getComponent()).getText());
	}

	@Test
	public void bridgeHangsTreesUnderOneRoot() {
		AbstractCom one = Dui.build("<JPanel id='a'><JLabel name='first'/></JPanel>", "a", null);
		AbstractCom two = Dui.build("<JPanel id='b'><JLabel name='second'/></JPanel>", "b", null);
		ComBridge bridge = new ComBridge();
		bridge.add(one);
		bridge.add(two);
		// After both adds, the top ancestor of a child of one also reaches the children of two.
		AbstractCom found = Dui.find(one, "first").getTopAncestor().findChildRecursively("second");
		assertSame(Dui.find(two, "second"), found);
		// That shared top ancestor is the bridge's own root.
		assertSame(bridge.getRoot(), found.getTopAncestor());
	}
}
