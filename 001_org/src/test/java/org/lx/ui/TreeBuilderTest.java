/*
 * Drives a TreeBuilder over a JTree. One XML map sends node types, by class name, to registered
 * child providers; a second maps types to popup menu ids from the properties. Expanding the root
 * replaces its placeholder with the nodes supplied by Files. A right-click on a file node selects
 * it and shows the FileKey popup, whose item runs a CommandAction. The tree is shown in a frame so
 * that path bounds and popups exist, and the frame is disposed in a finally block.
 */
package org.lx.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.app.util.CommandAction;
import org.app.util.PropertiesManager;
import org.app.util.ResourceLoaderManager;
import org.app.util.ResourceManager;
import org.junit.Test;
import org.lx.xml.XMLParser;

public class TreeBuilderTest {

	/**
	 * Empty Key subclasses whose class names key the type and popup maps.
	 */
	static class DirKey extends Key {
	}

	static class FileKey extends Key {
	}

	public static class Res extends java.util.ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "t.delete.label", "$Delete" } };
		}
	}

	static final Key DIR = new DirKey(), FILE = new FileKey();

	/** Lists two files under a directory node; files are leaves. */
	static class Files extends NodeRenderer {
		public Collection getChildren(Object parent) {
			return Arrays.asList("a.txt", "b.txt");
		}

		public boolean accept(Object value) {
			return false;
		}

		public Key getType(Object node) {
			return FILE;
		}

		public Icon getIcon(Object parent, Object node) {
			return null;
		}

		public String getText(Object parent, Object node) {
			return "file " + node;
		}

		public Object keyOf(Object node, Object filter) {
			return null;
		}
	}

	/**
	 * Depth-first search for the first MGPopupMenu that is showing.
	 */
	static MGPopupMenu shownPopup(Component c) {
		if (c instanceof MGPopupMenu && c.isShowing())
			return (MGPopupMenu) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				MGPopupMenu p = shownPopup(child);
				if (p != null)
					return p;
			}
		return null;
	}

	@Test
	public void expandingLoadsChildrenAndRightClickShowsTheTypesPopup() throws Exception {
		final String[] deleted = new String[1];
		// Made with the key "t.delete", which the file popup lists; the click later sets the flag.
		new CommandAction("t.delete") {
			public boolean isEnabled() {
				return true;
			}

			public void actionPerformed(ActionEvent e) {
				deleted[0] = "yes";
			}
		};
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new PathNode(DIR, "root"));
		JTree tree = new JTree(new DefaultTreeModel(root));
		XMLParser parser = new XMLParser();
		PropertiesManager pm = new PropertiesManager();
		pm.setProperty("t.fileMenu", "t.delete");
		// DirKey nodes get their children from the provider named "files"; FileKey nodes get the
		// "t.fileMenu" popup, which holds t.delete.
		TreeBuilder builder = new TreeBuilder(tree, root,
				parser.parser(new StringReader("<ids><type id='" + DirKey.class.getName() + "'><p id='files'/></type></ids>")),
				parser.parser(new StringReader("<popups><p type='" + FileKey.class.getName() + "'><m menuId='t.fileMenu'/></p></popups>")),
				pm, new ResourceManager("org.lx.ui.TreeBuilderTest$Res"), new ImageBank(new ResourceLoaderManager()));
		Files files = new Files();
		builder.register("files", files);
		// The same Files instance is also registered under the FileKey class name.
		builder.register(FileKey.class.getName(), files);
		// Before expansion, the root holds one placeholder shown as "connecting...".
		assertEquals("connecting...", root.getChildAt(0).toString());

		JFrame frame = new JFrame();
		frame.add(tree);
		frame.setSize(300, 200);
		frame.setVisible(true);
		try {
			tree.expandPath(new TreePath(root));
			// An empty task waits until the events already queued, including those from the
			// expansion, have run on the event thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			// The placeholder has been replaced by the two file nodes.
			assertEquals(2, root.getChildCount());
			DefaultMutableTreeNode a = (DefaultMutableTreeNode) root.getChildAt(0);
			assertEquals("a.txt", TreeBuilder.getValue(a));
			assertSame(FILE, TreeBuilder.accept(a));
			// findValueOfType climbs from the file node to the nearest DIR ancestor and returns
			// its value, "root".
			assertEquals("root", TreeBuilder.findValueOfType(a, DIR));
			assertTrue(a.isLeaf());
			TreePath path = new TreePath(a.getPath());
			assertEquals("file a.txt", ((javax.swing.JLabel) tree.getCellRenderer().getTreeCellRendererComponent(
					tree, a, false, false, true, 1, false)).getText());

			Rectangle r = tree.getPathBounds(path);
			// A right-button release marked as a popup trigger, two pixels inside the node's
			// bounds.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					MouseEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			assertEquals(path, tree.getSelectionPath());
			MGPopupMenu popup = null;
			// The popup may sit in any window, so every window is searched.
			for (Window w : Window.getWindows())
				if (popup == null)
					popup = shownPopup(w);
			assertNotNull(popup);
			// The popup keeps the node that was clicked.
			assertSame(a, popup.getUserObject());
			JMenuItem delete = (JMenuItem) popup.getComponent(0);
			assertEquals("Delete", delete.getText());
			delete.doClick();
			assertEquals("yes", deleted[0]);
		} finally {
			frame.dispose();
		}
	}
}
