/*
 * Checks that clicking an entry's button in the window opened by startCmd runs that entry's
 * command line in a child process whose CLASSPATH equals buildClasspath(). The launcher is built
 * from inline XML on the event thread, the showing frame titled "DUIL start" is located, and the
 * button named after the entry id is clicked. The test then waits for the shell to write a trace
 * file and compares the status label, the recorded classpath and its final jar.
 */
package org.selnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lx.xml.XMLParser;

public class startCmdTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void clickRunsTheEntrysCommandWithTheClasspath() throws Exception {
		// The child shell writes its CLASSPATH into this file, so a non-zero length is the sign
		// that the command has run.
		final File trace = new File(tmp.getRoot(), "trace");
		// A one-element array lets the anonymous Runnable hand the instance back to the test
		// thread.
		final startCmd[] launcher = new startCmd[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				launcher[0] = new startCmd(new XMLParser().parser(new StringReader(
						"<cmds><cmd id=\"t\" name=\"Trace\" type=\"tools\" descirption=\"leaves a trace\""
								+ " command=\"sh -c &quot;printenv CLASSPATH > " + trace + "&quot;\"/></cmds>")));
			}
		});
		Frame frame = null;
		// If no such frame is showing, frame stays null and find throws a NullPointerException.
		for (Frame f : Frame.getFrames())
			if ("DUIL start".equals(f.getTitle()) && f.isShowing())
				frame = f;
		final AbstractButton button = (AbstractButton) find(frame, "t");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		// The command runs in a separate process, so this polls at most 100 times 100 ms, about 10
		// seconds.
		for (int i = 0; i < 100 && trace.length() == 0; i++)
			Thread.sleep(100);
		frame.dispose();
		assertEquals("leaves a trace", launcher[0].statusLabel.getText());
		// Double quotes that buildClasspath may put into its result are removed, because the
		// shell's output holds none.
		String expected = launcher[0].buildClasspath().replace("\"", "");
		assertEquals(expected, new String(Files.readAllBytes(trace.toPath())).trim());
		assertTrue(expected.endsWith("lib/demo.jar"));
	}

	/**
	 * Depth-first, pre-order search by component name that returns the first match, or null if no
	 * component has that name.
	 */
	private static Component find(Component c, String name) {
		if (name.equals(c.getName()))
			return c;
		if (c instanceof Container)
			for (Component sub : ((Container) c).getComponents()) {
				Component found = find(sub, name);
				if (found != null)
					return found;
			}
		return null;
	}
}
