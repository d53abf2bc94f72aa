/*
 * Runs real commands through CommandExecutor to check lookup by id, ${NAME} replacement, quoting
 * and the null results.
 */
package org.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class CommandExecutorTest {

	@Test
	public void picksByIdReplacesNamesAndKeepsQuotedValuesWhole() throws Exception {
		XMLElementModel root = new XMLParser().parser(new StringReader("<cmds>"
				+ "<cmd id=\"a\" command=\"printf wrong\"/>"
				+ "<cmd id=\"b\" command=\"printf [%s] ${CP} &quot;x y&quot; z\"/></cmds>"));
		Map env = new HashMap();
		// The quotes keep the substituted path, blank included, as one argument; splitCommand then
		// removes them.
		env.put("CP", "\"/a b/lib:/c\"");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Process p = CommandExecutor.execute(root.getChilds(), "b", env, out, out);
		assertEquals(0, p.waitFor());
		// printf reuses "[%s]" for each of its three arguments, so each argument gets its own pair
		// of brackets.
		assertEquals("[/a b/lib:/c][x y][z]", out.toString());
		assertNull(CommandExecutor.execute(root.getChilds(), "c", env, out, out));
	}

	@Test
	public void commandThatCannotStartGivesNull() {
		XMLElementModel cmd = new XMLElementModel();
		cmd.addAttribute("id", "a");
		cmd.addAttribute("command", "no-such-program-here");
		// A null environment and null output streams are accepted, and a program that cannot start
		// gives null.
		assertNull(CommandExecutor.execute(Collections.singleton(cmd), "a", null, null, null));
	}
}
