/*
 * Checks that a task list parsed from XML runs each task's command in document order, waiting for
 * each to finish, and copies its output to System.out. Standard output is swapped for a buffer and
 * restored in finally so later tests print normally.
 */
package org.app.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;
import org.lx.xml.XMLParser;

public class TaskRunnerTest {

	@Test
	public void runsEachTaskInOrderAndPrintsItsOutput() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// tasks without ids: each child runs, not the first one matching a missing id
			new TaskRunner(new XMLParser().parser(new StringReader("<tasks>"
					+ "<task command=\"sh -c &quot;sleep 1; echo first&quot;\"/>"
					+ "<task command=\"echo second\"/></tasks>"))).run();
		} finally {
			System.setOut(old);
		}
		// The first task sleeps a second before printing, so "first" ahead of "second" shows the
		// runner waits for each task.
		assertEquals("first\nsecond\n", out.toString());
	}
}
