/*
 * Builds a Swing launcher window from start_cmds.xml. Each child element of the root becomes a
 * button, and the buttons are grouped into one tab per value of their type attribute. Clicking a
 * button shows its tooltip in the status bar, then passes the button's name (the element's id),
 * all child elements and an environment holding CLASSPATH to CommandExecutor to start a process.
 * main finds the XML through a jar loader for /org/lx and a file loader for the working directory.
 * Closing the window exits the JVM.
 */
package org.selnotro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.app.util.BeanUtil;
import org.app.util.CommandExecutor;
import org.app.util.Log;
import org.app.util.PathUtil;
import org.app.util.ResourceLoaderManager;
import org.app.util.TextUtil;
import org.lx.xml.XMLAttributeGetter;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class startCmd {
	JPanel contentPanel = new JPanel(new BorderLayout());
	JPanel centerPanel = new JPanel(new BorderLayout());
	JPanel northPanel = new JPanel(new BorderLayout());
	JPanel southPanel = new JPanel(new BorderLayout());
	JLabel statusLabel = new JLabel();
	XMLElementModel model;
	HashMap environment = new HashMap();

	/**
	 * Prefixes each entry with the working directory and joins them with the platform path
	 * separator inside double quotes. For example, with user.dir /app on Unix the result begins
	 * "/app/lib:/app/:/app/lib/...". The empty entry yields the working directory itself. The
	 * result then goes through PathUtil.normalize.
	 */
	public String buildClasspath() {
		String[] libs = { "lib", "", "lib/duil1.2.0.3.jar", "lib/bsh.jar",
				"lib/demo.jar" };
		StringBuffer buf = new StringBuffer();
		buf.append("\"");
		for (int i = 0; i < libs.length; i++) {
			buf.append(System.getProperty("user.dir"));
			buf.append(File.separator);
			buf.append(libs[i]);
			if (i < libs.length - 1) {
				buf.append(System.getProperty("path.separator"));
			}
		}
		buf.append("\"");
		return PathUtil.normalize(buf.toString());
	}

	public startCmd(XMLElementModel model) {
		// This one map is shared by the listener of every button and passed to each command that
		// is started.
		this.environment.put("CLASSPATH", this.buildClasspath());
		this.model = model;
		this.statusLabel.setText("please enjoy DUIL now!");
		ArrayList allbuttons = new ArrayList();
		allbuttons.addAll(this.model.getChilds());
		// Groups the child elements by their type attribute; each group key becomes a tab title
		// and its elements become that tab's buttons.
		HashMap typeGroup = TextUtil.groupBy(allbuttons, "type",
				new XMLAttributeGetter());
		JTabbedPane tabPane = new JTabbedPane();
		JPanel tempTabPane = null;
		JComponent subButton = null;
		// one tab per "type" attribute value
		for (Iterator it = typeGroup.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Collection elements = (Collection) typeGroup.get(key);
			tempTabPane = new JPanel();
			((FlowLayout) tempTabPane.getLayout()).setAlignment(FlowLayout.LEFT);
			tabPane.add(tempTabPane);
			// The panel is added first so that its index exists when the tab title is set.
			tabPane.setTitleAt(tabPane.indexOfComponent(tempTabPane), key
					.toString());
			for (Iterator elementIt = elements.iterator(); elementIt.hasNext();) {
				XMLElementModel sub = (XMLElementModel) elementIt.next();
				// Each button gets its own CommandListener, but all of them read the same model
				// and environment.
				subButton = this.createButton(sub, new CommandListener());
				tempTabPane.add(subButton);
			}
		}

		this.centerPanel.add(tabPane);
		this.southPanel.add(statusLabel);
		// loadIcon returns null if the logo is found neither on disk nor on the classpath, and the
		// label then shows no image.
		Icon topicon = this.loadIcon("/org/lx/duil_logo_t.gif");
		JLabel jLabel1 = new JLabel();
		jLabel1.setIcon(topicon);
		this.northPanel.add(jLabel1);
		this.contentPanel.add(this.centerPanel, BorderLayout.CENTER);
		this.contentPanel.add(this.northPanel, BorderLayout.NORTH);
		this.contentPanel.add(this.southPanel, BorderLayout.SOUTH);

		JFrame frame = new JFrame();
		URL frameImage = null;
		frameImage = startCmd.class.getResource("/org/lx/icon.gif");
		Image image = Toolkit.getDefaultToolkit().getImage(frameImage);
		frame.setIconImage(image);
		frame.setTitle("DUIL start");
		frame.setContentPane(this.contentPanel);
		frame.addWindowListener(new startCmd.ExitOnClose());

		frame.pack();

		// pack computes preferred sizes, but this fixed 506 by 318 size then replaces them.
		frame.setSize(506, 318);

		frame.setLocationRelativeTo(null);
		frame.show();
	}

	protected static final class ExitOnClose extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			System.exit(0);
		}
	}

	public static void main(String[] args) {

		Log.init(true, 1);
		ResourceLoaderManager rm = new ResourceLoaderManager();
		XMLParser parser = new XMLParser();

		rm.addLoader(new ResourceLoaderManager.JarLoader(
				"/org/lx"));
		rm.addLoader(new ResourceLoaderManager.FileLoader("."));
		InputStream fis = rm.load("start_cmds.xml");
		if (fis != null) {
			XMLElementModel root = parser.parser(new InputStreamReader(fis));
			new startCmd(root);
		}
	}

	/**
	 * A file on disk takes precedence. Otherwise the name is made absolute with a leading "/" so
	 * that getResource searches from the classpath root, not from this class's package. Returns null
	 * when neither is found.
	 */
	private Icon loadIcon(String fileName) {
		Icon icon = null;
		URL url = null;
		File file = new File(fileName);
		if (file.exists()) {
			url = null;
			icon = new ImageIcon(fileName);
		} else {
			String path = fileName;

			if (!path.startsWith("/"))
				path = "/" + path;

			url = startCmd.class.getResource(path);

			if (url != null)
				icon = new ImageIcon(url);

		}
		return icon;
	}

	public JComponent createButton(XMLElementModel element, ActionListener a) {
		JButton b = new JButton();
		b.setText(element.getAttribute("name"));
		b.setName(element.getAttribute("id"));
		// The tooltip is read from the descirption attribute, and the listener copies it into the
		// status label when the button is clicked.
		b.setToolTipText(element.getAttribute("descirption"));
		b.setHorizontalTextPosition(SwingConstants.CENTER);
		b.setVerticalTextPosition(SwingConstants.BOTTOM);
		String value = null;
		// Only attributes that are present are applied. Boolean.valueOf gives true only for "true"
		// in any case, so any other value sets the property to false.
		String[] PROPERTY_BOOLEAN = { "selected", "focusPainted",
				"borderPainted", "contentAreaFilled", "rolloverEnabled", };
		for (int i = 0; i < PROPERTY_BOOLEAN.length; i++) {
			value = element.getAttribute(PROPERTY_BOOLEAN[i]);
			if (value != null) {
				BeanUtil.writePath(b, PROPERTY_BOOLEAN[i],
						boolean.class, Boolean.valueOf(value));
			}
		}
		String[] PROPERTY_URLS = { "icon", "disabledIcon",
				"disabledSelectedIcon", "disabledIcon", "pressedIcon",
				"rolloverIcon", "rolloverSelectedIcon", "selectedIcon", };
		Icon icon = null;
		// Each icon attribute is a path handed to loadIcon; if nothing loads, that property is
		// left unset.
		for (int i = 0; i < PROPERTY_URLS.length; i++) {
			value = element.getAttribute(PROPERTY_URLS[i]);
			if (value != null) {
				icon = this.loadIcon(value);
				if (icon != null)
					BeanUtil.writePath(b, PROPERTY_URLS[i],
							Icon.class, icon);

			}
		}
		b.addActionListener(a);
		return b;
	}

	public class CommandListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// Events from sources other than AbstractButton are ignored.
			if (e.getSource() instanceof AbstractButton) {
				AbstractButton ab = (AbstractButton) e.getSource();
				startCmd.this.statusLabel.setText(ab.getToolTipText());
				String name = ab.getName();

				System.out.println(name);

				// The clicked button's name, which came from its element's id attribute, tells
				// CommandExecutor which of all the child elements to run.
				Process p = CommandExecutor.execute(startCmd.this.model.getChilds(),
						name, startCmd.this.environment, null, null);
				// No handle on the process is kept: its three streams are closed at once, and any
				// IOException from closing them is ignored.
				if (p != null) {
					try {
						p.getInputStream().close();
						p.getOutputStream().close();
						p.getErrorStream().close();
					} catch (IOException ie) {
					}

				}
			}
		}
	}

}
