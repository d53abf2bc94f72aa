/*
 * Tests building Swing component trees from dialog XML through ComFactory: attributes set bean
 * properties through coders, codec.xml decoders turn values back into text, enabled expressions
 * are applied again when a child is looked up, include copies a referenced element, list-like tags
 * take OPTION children, and script attributes need a licence. Each test builds through the Dui
 * kit, which wraps the markup in DIALOGS and picks the root by id.
 */
package org.lx.gui.dui;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/** Building trees from XML: attributes, coders, include, lists, and the licence check. */
public class ComFactoryTest {

	/** Coder and decoder for Point ("x,y") and Cursor (its type number). */
	public static class TestCoder implements AbstractCom.Coder, AbstractCom.Decoder {
		/**
		 * For Point "3,4" becomes Point(3, 4); any other class reads the whole text as a
		 * predefined cursor type, so "12" gives the hand cursor.
		 */
		public Object encode(Class c, String v) {
			String[] p = v.split(",");
			return c == Point.class ? new Point(Integer.parseInt(p[0]), Integer.parseInt(p[1]))
					: Cursor.getPredefinedCursor(Integer.parseInt(v));
		}

		public String decode(Object v) {
			// Reverses encode, so location and cursor text come back as they were written.
			return v instanceof Point ? ((Point) v).x + "," + ((Point) v).y : String.valueOf(((Cursor) v).getType());
		}
	}

	@Test
	public void buildsTreeWithAttributes() {
		// layoutContrains gives the BorderLayout constraint each child is added with, and
		// background takes #RRGGBB text.
		AbstractCom root = Dui.build("<JPanel id='d' layout='BorderLayout'>"
				+ "<JTextField name='f' text='hi' enabled='false' background='#C2D3FC' columns='7' layoutContrains='NORTH'/>"
				+ "<JButton name='b' text='Go' layoutContrains='CENTER'/></JPanel>", "d", new CompositeRenders());
		JPanel p = (JPanel) root.getComponent();
		JTextField f = (JTextField) Dui.find(root, "f").getComponent();
		assertEquals("hi", f.getText());
		assertFalse(f.isEnabled());
		assertEquals(new Color(0xC2D3FC), f.getBackground());
		assertEquals(7, f.getColumns());
		BorderLayout layout = (BorderLayout) p.getLayout();
		assertEquals(BorderLayout.NORTH, layout.getConstraints(f));
		assertEquals(BorderLayout.CENTER, layout.getConstraints(Dui.find(root, "b").getComponent()));
		// codec.xml decoders turn values back into attribute text
		assertEquals("#c2d3fc", Dui.find(root, "f").getDecodedBeanValue("background"));
	}

	@Test
	public void enabledExpressionAppliesWhenTheChildIsLookedUp() {
		// "1 == 2" evaluates to false, while "1 ==" cannot be evaluated.
		AbstractCom root = Dui.build("<JPanel id='d'><JTextField name='f' enabled='1 == 2'/>"
				+ "<JTextField name='g' visible='true' enabled='1 =='/></JPanel>", "d", null);
		Dui.find(root, "f").getComponent().setEnabled(true);
		// Looking the child up applies the expression again, undoing the setEnabled(true) just
		// before.
		assertFalse(root.getChild("f").getComponent().isEnabled());
		Dui.find(root, "g").getComponent().setEnabled(false);
		assertFalse("a failed expression leaves it as it is", root.getChild("g").getComponent().isEnabled());
	}

	@Test
	public void codersFromConfigAndRegistration() {
		ComFactory f = ComFactory.createInstance();
		f.initExtenalComModel(); // duil_cfg.xml on the test class path
		f.registerCoder("java.awt.Cursor", TestCoder.class.getName());
		f.registerDecoder("java.awt.Cursor", TestCoder.class.getName());
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Anything ComFactory logs while building goes into log; the real stream is restored in
		// finally.
		System.setErr(new PrintStream(log));
		AbstractCom root;
		try {
			// Caption, known from the external model, is built as a JLabel, and NoSuchTag has no
			// class.
			root = Dui.build("<JPanel id='d'><Caption name='c' location='3,4' cursor='12'/><NoSuchTag/></JPanel>", "d", null);
		} finally {
			System.setErr(err);
		}
		assertEquals("level 9 hides the level 7 line about NoSuchTag", "", log.toString());
		AbstractCom c = Dui.find(root, "c");
		assertTrue(c.getComponent() instanceof JLabel);
		assertEquals(new Point(3, 4), c.getComponent().getLocation());
		assertEquals("3,4", c.getDecodedBeanValue("location"));
		// Cursor text "12" reaches the component through TestCoder as HAND_CURSOR.
		assertEquals(Cursor.HAND_CURSOR, c.getComponent().getCursor().getType());
		assertEquals("12", c.getDecodedBeanValue("cursor"));
		assertEquals("codec.xml has a decoder for Long, no coder", "5", AbstractCom.getSharedCoder().formatValue(Long.valueOf(5)));
	}

	@Test
	public void rootTagWithoutComClassGivesNull() {
		// A root tag with no component class gives null from both createComponent and showDialog
		// instead of a tree.
		assertNull(Dui.build("<NoSuchTag id='d'/>", "d", null));
		assertNull(ComFactory.createInstance().showDialog(new java.io.StringReader("<DIALOGS><NoSuchTag id='d'/></DIALOGS>"), "id", "d", null, null, true));
	}

	@Test
	public void includePutsElementInAndTabsTakeTitle() {
		// Each include copies the element whose id is part; inside a JTabbedPane the include's
		// title and toolTipText label the new tab.
		AbstractCom root = Dui.build("<JPanel id='d'><include ref='part'/>"
				+ "<JTabbedPane name='tabs'><include ref='part' title='Tab A' toolTipText='tip'/></JTabbedPane></JPanel>"
				+ "<JLabel id='part' name='part' text='shared'/>", "d", null);
		JPanel p = (JPanel) root.getComponent();
		// The first include lands at index 0 of the panel.
		assertEquals("shared", ((JLabel) p.getComponent(0)).getText());
		JTabbedPane tabs = (JTabbedPane) Dui.find(root, "tabs").getComponent();
		assertEquals(1, tabs.getTabCount());
		assertEquals("shared", ((JLabel) tabs.getComponentAt(0)).getText());
		assertEquals("Tab A", tabs.getTitleAt(0));
		assertEquals("tip", tabs.getToolTipTextAt(0));
	}

	@Test
	public void listsCombosAndRadioContainers() {
		DefaultIORender io = new DefaultIORender();
		CompositeRenders r = new CompositeRenders();
		// The IO render receives each component's value when saveRecursively runs.
		r.setIORender(io);
		r.setResultRender(new AbstractCom.DefaultResultRender());
		AbstractCom root = Dui.build("<JPanel id='d'>"
				+ "<JList id='list' name='list'><OPTION text='a'/><OPTION>b</OPTION></JList>"
				+ "<JComboBox id='combo' name='combo' selectedIndex='1'><OPTION value='1'>one</OPTION><OPTION value='2'>two</OPTION></JComboBox>"
				+ "<RadioContainer id='radio' name='radio'><JRadioButton name='r1' text='One'/><JRadioButton name='r2' text='Two'/></RadioContainer>"
				+ "</JPanel>", "d", r);
		JList list = (JList) Dui.find(root, "list").getComponent();
		assertEquals(2, list.getModel().getSize());
		assertEquals("b", list.getModel().getElementAt(1).toString());
		list.setSelectedIndex(1);
		JComboBox combo = (JComboBox) Dui.find(root, "combo").getComponent();
		// selectedIndex='1' selects the second option.
		assertEquals("two", combo.getSelectedItem().toString());
		((JRadioButton) Dui.find(root, "r2").getComponent()).doClick();
		// Saves each value under its id: the combo's option value "2", the radio container the
		// name of its selected button, and the list an array of selected items.
		root.saveRecursively();
		assertEquals("2", io.load("combo"));
		assertEquals("r2", io.load("radio"));
		assertEquals("b", ((Object[]) io.load("list"))[0].toString());
	}

	@Test
	public void withoutLicenceScriptsLeaveTheirPropertyUnset() {
		assertNull("no licence on the test class path", AbstractCom.getNameSpace());
		// The leading '=' marks a script; with no licence it is not run, so toolTipText stays null
		// while plain text is set.
		AbstractCom root = Dui.build("<JPanel id='d'><JButton name='b' text='plain' toolTipText='=$(root.b$text)'/></JPanel>", "d", null);
		JButton b = (JButton) Dui.find(root, "b").getComponent();
		assertEquals("plain", b.getText());
		assertNull(b.getToolTipText());
	}
}
