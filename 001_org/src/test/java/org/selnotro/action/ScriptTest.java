/*
 * Checks BeanShell script helpers: evaluation with a map of variables in a namespace or
 * interpreter, and a ScriptAction run from a menu item, where a provider registered for the
 * source's class supplies the variables.
 */
package org.selnotro.action;

import static org.junit.Assert.*;

import bsh.Interpreter;
import bsh.NameSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;

import org.app.util.PropertiesManager;
import org.junit.Test;
import org.lx.ui.MenuFactory;

public class ScriptTest {

	static HashMap vars(Object... kv) {
		HashMap m = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void scriptsSeeTheVariablesGiven() throws Exception {
		NameSpace ns = new NameSpace((NameSpace) null, "t");
		// The entries with an empty name and a null value do not stop evaluation: with a=2 and b=3
		// the result is 5.
		assertEquals(5, ScriptRunner.evalInNamespace("a + b", ns, vars("a", 2, "b", 3, "", 9, "c", null)));
		// The namespace still holds a=2 from the call before, so with b=0 the result is 2.
		assertEquals(2, ScriptRunner.evalWithVariables(ns, vars("b", 0), "a + b"));
		// an error is logged and gives null
		assertNull(ScriptRunner.evalInNamespace("nosuch.call()", ns, null));
		assertEquals("xy", new ScriptRunner().evaluate("p + q", vars("p", "x", "q", "y")));
		Interpreter in = new Interpreter();
		ScriptRunner r = new ScriptRunner(in, "n * 2");
		// With n=4, "n * 2" gives 8, and n stays set in the interpreter's namespace afterwards.
		assertEquals(8, r.evaluateScript(vars("n", 4)));
		assertEquals(4, in.getNameSpace().getVariable("n"));
	}

	@Test
	public void scriptActionRunsFromItsMenuItem() throws Exception {
		// Made with only a key; the popup built from the properties finds it through
		// "scriptTest.log".
		ScriptAction action = new ScriptAction("scriptTest.log");
		action.setName("log");
		action.setScript("out.add(item.getText())");
		assertEquals("log", action.getName());
		final List out = new ArrayList();
		// For JMenuItem sources, the script gets the output list and the clicked item.
		ScriptAction.register(JMenuItem.class, new ScriptAction.ParameterProvider() {
			public HashMap resolve(Object target) {
				return vars("out", out, "item", target);
			}
		});
		PropertiesManager pm = new PropertiesManager();
		pm.setProperty("scriptTest.menu", "scriptTest.log");
		JMenuItem item = (JMenuItem) MenuFactory.createPopupMenu("scriptTest.menu", pm,
				new org.app.util.ResourceManager("org.selnotro.action.ScriptTest$Res"),
				new org.lx.ui.ImageBank(new org.app.util.ResourceLoaderManager())).getComponent(0);
		item.doClick();
		// The label "Write $log" shows as "Write log", and the script appends that text.
		assertEquals("[Write log]", out.toString());
		// A source class with no provider runs the script without parameters.
		action.setScript("noProvider = \"ran\"");
		// A String source has no provider; the script still runs and leaves its variable in the
		// shared namespace.
		action.actionPerformed(new java.awt.event.ActionEvent("source", 0, "c"));
		assertEquals("ran", ScriptAction.getNamespace().getVariable("noProvider"));
	}

	public static class Res extends java.util.ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "scriptTest.menu.label", "Script" }, { "scriptTest.log.label", "Write $log" } };
		}
	}
}
