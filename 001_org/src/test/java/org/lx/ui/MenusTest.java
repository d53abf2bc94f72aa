/*
 * Builds menu bars, popups and toolbars from a properties layout, a label resource bundle and an
 * image bank, then checks labels, mnemonics, accelerators, icons and check or radio state. It also
 * checks that each item follows the CommandAction that has its key. A layout value lists item keys
 * separated by spaces: "-" gives a separator, and a "%"-prefixed key gives a submenu. Actions are
 * created with only a key and are never passed to the factories.
 */
package org.lx.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.app.util.CommandAction;
import org.app.util.PropertiesManager;
import org.app.util.ResourceLoaderManager;
import org.app.util.ResourceManager;
import org.junit.Test;

public class MenusTest {

	/**
	 * A "$" marks the mnemonic letter: "$File" shows as "File" with mnemonic F, while "Left" has
	 * no marker.
	 */
	public static class Res extends java.util.ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "m.file.label", "$File" }, { "m.recent.label", "$Recent" },
					{ "m.open.label", "$Open" }, { "m.open.tip", "Open a file" }, { "m.wrap.label", "$Wrap" },
					{ "m.left.label", "Left" }, { "m.right.label", "Right" }, { "m.gone.label", "$Gone" },
					{ "m.r1.label", "One" } };
		}
	}

	/**
	 * Provides only an item label, so the "m.recent" menu has no label resource.
	 */
	public static class Res2 extends java.util.ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "m.r1.label", "One" } };
		}
	}

	/**
	 * A command whose enabled and toggle flags are set by the test; it records the source of every
	 * action event it gets.
	 */
	static class Act extends CommandAction {
		boolean enabled = true, toggle;
		List runs = new ArrayList();

		Act(String key, boolean toggle) {
			super(key);
			this.toggle = toggle;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public boolean isToggleable() {
			return toggle;
		}

		public void actionPerformed(ActionEvent e) {
			runs.add(e.getSource());
		}
	}

	/**
	 * Counts loader calls across all banks; imageBankLoadsOnce resets it before counting.
	 */
	static int loads;

	/** An image bank over one generated PNG, counting the loads. */
	static ImageBank bank() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 PNG generated in memory, so no image file is needed.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] bytes = png.toByteArray();
		ResourceLoaderManager rlm = new ResourceLoaderManager();
		rlm.addLoader(new ResourceLoaderManager.ResourceLoader() {
			public java.io.InputStream load(String name) {
				loads++;
				// Only "open.png" resolves; any other name gives null.
				return name.equals("open.png") ? new ByteArrayInputStream(bytes) : null;
			}
		});
		return new ImageBank(rlm);
	}

	static PropertiesManager props() {
		PropertiesManager pm = new PropertiesManager();
		// This layout gives six entries: open, a separator, the recent submenu, wrap, left and
		// right.
		pm.setProperty("m.file", "m.open - %m.recent m.wrap m.left m.right");
		pm.setProperty("m.recent", "m.r1");
		pm.setProperty("m.open.shortcut", "control O");
		pm.setProperty("m.open.icon", "open.png");
		// "select" true makes wrap a checked item; left and right share the group "side", and
		// side.select chooses right.
		pm.setProperty("m.wrap.select", "true");
		pm.setProperty("m.left.group", "side");
		pm.setProperty("m.right.group", "side");
		pm.setProperty("side.select", "m.right");
		// No action is created for "m.gone", so its toolbar button starts disabled.
		pm.setProperty("m.tools", "m.open - m.gone");
		return pm;
	}

	@Test
	public void menusAreBuiltFromPropertiesAndRunTheirActions() throws Exception {
		Act open = new Act("m.open", false);
		Act wrap = new Act("m.wrap", true);
		ImageBank bank = bank();
		ResourceManager rm = new ResourceManager("org.lx.ui.MenusTest$Res");
		JMenuBar bar = MenuFactory.createMenuBar("m.file", props(), rm, bank);
		JMenu file = bar.getMenu(0);
		assertEquals("File", file.getText());
		assertEquals(KeyEvent.VK_F, file.getMnemonic());
		Component[] items = file.getMenuComponents();
		assertEquals(6, items.length);
		JMenuItem openItem = (JMenuItem) items[0];
		assertEquals("Open", openItem.getText());
		assertEquals(KeyEvent.VK_O, openItem.getMnemonic());
		assertEquals(KeyStroke.getKeyStroke("control O"), openItem.getAccelerator());
		assertNotNull(openItem.getIcon());
		assertTrue(items[1] instanceof JPopupMenu.Separator);
		JMenu recent = (JMenu) items[2];
		// The submenu is selected before its items are read, as when a user opens it.
		recent.setSelected(true);
		assertEquals("One", recent.getItem(0).getText());
		assertFalse("no action registered for m.r1", recent.getItem(0).isEnabled());
		assertTrue(items[3] instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) items[3]).isSelected());
		assertTrue(items[4] instanceof JRadioButtonMenuItem && !((JRadioButtonMenuItem) items[4]).isSelected());
		assertTrue(((JRadioButtonMenuItem) items[5]).isSelected());

		openItem.doClick();
		assertEquals(1, open.runs.size());
		open.enabled = false;
		// Closing and reopening the menu makes the items check their actions again, so open now
		// shows as disabled and a click adds no run.
		file.setSelected(false);
		file.setSelected(true);
		assertFalse(openItem.isEnabled());
		openItem.doClick();
		assertEquals(1, open.runs.size());
		((JMenuItem) items[3]).doClick();
		assertEquals(1, wrap.runs.size());

		// A menu without a label resource is titled by its key.
		assertEquals("m.recent", ((JMenu) MenuFactory.populateMenu(null, false, "m.recent", props(),
				new ResourceManager("org.lx.ui.MenusTest$Res2"), bank)).getText());
		assertEquals("m.recent", ((JMenu) MenuFactory.createMenuComponent(null, false, "m.recent", props(),
				new ResourceManager("org.lx.ui.MenusTest$Res2"), bank)).getText());

		JPopupMenu popup = MenuFactory.createPopupMenu("m.file", props(), rm, bank);
		// The popup built from the same layout has the same six entries.
		assertEquals(6, popup.getComponentCount());
		assertEquals("Open", ((JMenuItem) popup.getComponent(0)).getText());
	}

	@Test
	public void toolBarButtonsFollowTheirActions() throws Exception {
		new Act("m.open", false);
		ImageBank bank = bank();
		JToolBar tb = MGToolBarUtilities.loadToolBar("m.tools", props(), new ResourceManager("org.lx.ui.MenusTest$Res"), bank);
		// The three entries in "m.open - m.gone" give four components, with the Gone button at
		// index 2.
		assertEquals(4, tb.getComponentCount());
		JButton open = (JButton) tb.getComponent(0);
		assertEquals("Open", open.getText());
		assertEquals("Open a file", open.getToolTipText());
		assertNotNull(open.getIcon());
		assertTrue(open.isEnabled());
		JButton gone = (JButton) tb.getComponent(2);
		assertEquals("Gone", gone.getText());
		// No action has the key "m.gone", so the button is disabled.
		assertFalse(gone.isEnabled());
		// A label without '$', and no label at all (the key is shown)
		PropertiesManager pm = props();
		pm.setProperty("m.tools2", "m.left m.none");
		tb = MGToolBarUtilities.loadToolBar("m.tools2", pm, new ResourceManager("org.lx.ui.MenusTest$Res"), bank);
		assertEquals("Left", ((JButton) tb.getComponent(0)).getText());
		// Without a label resource, the button shows its key.
		assertEquals("m.none", ((JButton) tb.getComponent(1)).getText());
	}

	@Test
	public void checkItemsWithoutListenerAreDisabledAndPopupsWithoutInvokerAreTop() {
		// With a null listener, both the item and its model are disabled.
		assertFalse(new MGCheckBoxMenuItem("c", null).isEnabled());
		assertFalse(new MGCheckBoxMenuItem("c", null).getModel().isEnabled());
		assertTrue(new MGCheckBoxMenuItem("c", new Act("m.check", false)).isEnabled());
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = popup.add(new JMenuItem("x"));
		// A popup with no invoker is its own top popup.
		assertSame(popup, MGSwingUtilities.getTopPopupMenu(item));
	}

	@Test
	public void imageBankLoadsOnce() throws Exception {
		ImageBank bank = bank();
		loads = 0;
		Icon icon = bank.getCachedIcon("open.png");
		assertNotNull(icon);
		// A second lookup returns the same icon, and the loader was called only once.
		assertSame(icon, bank.getCachedIcon("open.png"));
		assertEquals(1, loads);
		assertNull(bank.getCachedIcon("missing.png"));
		// A missing resource and a null name both give null.
		assertNull(bank.getCachedIcon(null));
	}
}
