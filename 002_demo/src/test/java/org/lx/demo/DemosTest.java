/*
 * Tests the demo user interfaces, each built through ComFactory from its XML resource and wired
 * with CompositeRenders pieces: listener, IO, value and result renders, or a resource bundle. The
 * resulting Swing tree is searched with a typed recursive find, driven by doClick, and checked for
 * text, colours, enabled state and window titles. For demos started through main, the windows that
 * exist beforehand are recorded so that only new ones are inspected and then disposed. The wizard
 * test walks the installer pages forward, back, and past the last page.
 */
package org.lx.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;

import org.junit.Test;
import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultIORender;
import org.lx.gui.dui.DefaultListenerRender;
import org.lx.ui.MGFileChooserButton;
import org.lx.ui.ModelWizard;

/**
 * Builds each demo's dialog from its own XML with the renders its main sets up (main itself ends
 * the JVM, so it is not called), but for demoBridge and demoNotepad, whose windows end it only when
 * closed.
 */
public class DemosTest {

	/**
	 * Reads /org/lx/demo/<name>.xml from the classpath and builds the element whose "id" attribute
	 * equals id. A missing resource gives a null stream, and InputStreamReader then throws a
	 * NullPointerException.
	 */
	static AbstractCom build(String name, String id, CompositeRenders renders) {
		return ComFactory.createInstance().createComponent(
				new InputStreamReader(DemosTest.class.getResourceAsStream("/org/lx/demo/" + name + ".xml")), "id", id, renders);
	}

	/**
	 * Pre-order search. A null text matches any component of the type; otherwise only a button's
	 * or label's text is compared, so other types never match a non-null text. A menu's items come
	 * from getMenuComponents because they live in its popup, not among its own children.
	 */
	static <T extends Component> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JLabel ? ((JLabel) c).getText() : null)))
			return type.cast(c);
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void demoActionButtonFillsTheEditor() {
		CompositeRenders renders = new CompositeRenders();
		DefaultListenerRender listeners = new DefaultListenerRender();
		listeners.addListener("readData", new demoAction.readDataAction());
		renders.setListenerRender(listeners);
		Component root = build("demoAction", "demoAction", renders).getComponent();
		// doClick runs the action listeners on this thread, so the text area already holds the
		// result when it is read.
		find(root, AbstractButton.class, "read data").doClick();
		assertEquals("your info read from data source", find(root, JTextArea.class, null).getText());
	}

	@Test
	public void demoBridgeShowsBothDialogsWhoseCloseRunsExitAction() {
		// Windows open before main are excluded, so only the dialogs demoBridge opens are checked
		// and disposed.
		java.util.List<Window> before = Arrays.asList(Window.getWindows());
		demoBridge.main(new String[0]);
		java.util.List<String> titles = new java.util.ArrayList<String>();
		for (Window window : Window.getWindows())
			if (!before.contains(window) && window instanceof JDialog) {
				titles.add(((JDialog) window).getTitle());
				boolean exits = false;
				// The first button in each new dialog, in pre-order, must carry a
				// demoBridge.ExitAction among its listeners.
				for (ActionListener listener : find(window, AbstractButton.class, null).getActionListeners())
					exits |= listener instanceof demoBridge.ExitAction;
				assertTrue(exits);
				window.dispose();
			}
		// Sorting keeps the check independent of the order Window.getWindows returns.
		java.util.Collections.sort(titles);
		assertEquals(Arrays.asList("demoDlg1", "demoDlg2"), titles);
	}

	@Test
	public void demoCommonWelcomeTakesTheSavedValues() {
		CompositeRenders renders = new CompositeRenders();
		renders.setResultRender(new AbstractCom.DefaultResultRender());
		DefaultIORender io = new DefaultIORender();
		// Values are saved under the key and under "key.property" names; the assertions show the
		// label's text, enabled state and background are taken from them.
		io.save("welcome", "hello, welcome you select DUIL solution:)");
		io.save("welcome.enabled", Boolean.FALSE);
		io.save("welcome.background", "#C2D3FC");
		renders.setIORender(io);
		JLabel welcome = find(build("demoCommon", "demoCommon", renders).getComponent(), JLabel.class, null);
		assertEquals("hello, welcome you select DUIL solution:)", welcome.getText());
		assertFalse(welcome.isEnabled());
		assertEquals(new Color(0xC2D3FC), welcome.getBackground());
		// A JLabel paints its background only when opaque, so opacity is checked along with the
		// colour.
		assertTrue(welcome.isOpaque());
	}

	@Test
	public void demoI18nShowsTheLanguageNamedInTheXml() {
		CompositeRenders renders = new CompositeRenders();
		// The expected strings below are written as Unicode escapes and compared character for
		// character with the bundle's text.
		renders.setResource("demoI18n", "demoI18n_res");
		Component root = build("demoI18n", "demoI18n", renders).getComponent();
		assertEquals("\u4f60\u597d\uff0c\u8fd9\u662f DUIL", find(root, JLabel.class, null).getText());
		AbstractButton ok = find(root, AbstractButton.class, "\u786e\u5b9a");
		assertEquals("\u8bf7\u6309\u6211", ok.getToolTipText());
	}

	@Test
	public void demoNotepadShowsAnEditableTextAreaAndNoMenu() throws Exception {
		java.util.List<Frame> before = Arrays.asList(Frame.getFrames());
		demoNotepad.main(new String[0]);
		// main shows the frame asynchronously; waitForIdle blocks until the event queue is empty,
		// so the frame exists when frames are listed.
		new java.awt.Robot().waitForIdle();
		for (Frame frame : Frame.getFrames())
			if (!before.contains(frame) && frame.isVisible()) {
				assertEquals(new Dimension(500, 600), frame.getSize());
				assertTrue(find(frame, JTextArea.class, null).isEditable());
				assertNull(find(frame, JMenuBar.class, null));
				frame.dispose();
				// Only the first new visible frame is checked, and returning skips the failure
				// below.
				return;
			}
		fail("no frame shown");
	}

	@Test
	public void duilBrowserListingStaysEmptyWithoutLicence() {
		CompositeRenders renders = new CompositeRenders();
		DefaultListenerRender listeners = new DefaultListenerRender();
		listeners.addListener("viewAction", new duilBrowser.ViewActionHandler());
		renders.setIORender(new DefaultIORender());
		renders.setListenerRender(listeners);
		renders.setValueRender(new duilBrowser.FileRender());
		AbstractCom root = build("duilBrowser", "duilBrowser", renders);
		AbstractCom chooser = root.findChildRecursively("chooser");
		((MGFileChooserButton) chooser.getComponent()).setFiles(new File[] { new File(
				"src/main/resources/org/lx/demo/demoBridge.xml") });
		AbstractCom dialogs = root.findChildRecursively("dialogs");
		// Setting "id" to its current value triggers an attribute update on the dialogs component
		// after the chooser holds a file; the combo box must still list zero items.
		dialogs.updateAttribute("id", dialogs.getAttribute("id"));
		assertEquals(0, ((JComboBox) dialogs.getComponent()).getItemCount());
		// The click only has to finish without an exception; nothing is asserted after it.
		find(root.getComponent(), AbstractButton.class, "view").doClick();
	}

	@Test
	public void installerNextAndPrevWalkThePagesAndNextOnTheLastCloses() {
		CompositeRenders composite = new CompositeRenders();
		composite.setIORender(new DefaultIORender());
		// The page ids are listed in the order Next walks them, matching the titles asserted
		// below.
		ModelWizard wizard = ModelWizard.createWizard(null, null,
				new InputStreamReader(DemosTest.class.getResourceAsStream("/org/lx/demo/installer.xml")),
				new String[] { "readme", "license", "directory", "components", "progress" }, "wizard.btnPanel", null, composite);
		// Next and Prev are searched for below, so the button panel must be in place first.
		wizard.ensureButtonPanel();
		wizard.pack();
		wizard.setVisible(true);
		AbstractButton next = find(wizard, AbstractButton.class, "Next");
		assertEquals("Readme", wizard.getTitle());
		next.doClick();
		assertEquals("License", wizard.getTitle());
		find(wizard, AbstractButton.class, "Prev").doClick();
		assertEquals("Readme", wizard.getTitle());
		for (String title : new String[] { "License", "Directory", "Components", "Progress" }) {
			next.doClick();
			assertEquals(title, wizard.getTitle());
		}
		// Pressing Next on the last page, Progress, disposes the wizard, so it is no longer
		// displayable.
		next.doClick();
		assertFalse(wizard.isDisplayable());
	}
}
