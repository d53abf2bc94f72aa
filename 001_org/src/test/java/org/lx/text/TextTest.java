/*
 * Checks two text helpers by their results alone: a regex-driven parameter extractor configured
 * from an XML pattern tree, and a writer and reader pair that inserts and then removes line
 * breaks. All input is built in memory. Each parse or write call is followed by assertions on the
 * state it leaves behind.
 */
package org.lx.text;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class TextTest {

	@Test
	public void extractorResolvesGroupsAndSiblingReferences() {
		// The url pattern's server parameter joins two values from the nested "host" pattern,
		// which is run on group 2 of the url match; "far" names group 9, which this three-group
		// regex does not have.
		XMLElementModel root = new XMLParser().parser(new StringReader("<patterns>"
				+ "<pattern id='host'><regex>(\\w+):(\\d+)</regex><params name='1' port='2'/></pattern>"
				+ "<pattern id='url'><regex>(\\w+)://([^/]+)(/.*)</regex>"
				+ "<params scheme='1' path='3' server='$(h.name):$(h.port)' far='9'>"
				+ "<ref id='h' ref='host' input='2'/></params></pattern></patterns>"));
		PatternParamExtractor url = new PatternParamExtractor(root.getChild("id", "url"));
		url.parse("http://example:8080/index.html");
		assertEquals("http", url.getParam("scheme"));
		assertEquals("/index.html", url.getParam("path"));
		assertEquals("example:8080", url.getParam("server"));
		// "far" must still be present as a key with a null value, so a missing group is recorded
		// rather than dropped.
		assertTrue(url.getParams().containsKey("far"));
		assertNull(url.getParam("far"));
		// A failed match is expected to clear the parameters left by the previous parse.
		url.parse("not a url");
		assertTrue(url.getParams().isEmpty());
	}

	@Test
	public void referencedValuesAreCopiedLiterallyOrLeftUnresolved() {
		XMLElementModel root = new XMLParser().parser(new StringReader("<patterns>"
				+ "<pattern id='host'><regex>([^:]+):(\\d+)</regex><params name='1'/></pattern>"
				+ "<pattern id='url'><regex>(\\w+)://([^/]+)(/.*)</regex>"
				+ "<params server='$(h.name)!'><ref id='h' ref='host' input='2'/></params></pattern></patterns>"));
		PatternParamExtractor url = new PatternParamExtractor(root.getChild("id", "url"));
		// The host text holds "$1" and a backslash, which must be copied as written and not read
		// as a group reference or an escape.
		url.parse("http://a$1\\b:80/x");
		assertEquals("a$1\\b!", url.getParam("server"));
		// "nohost" has no colon and port, so the host pattern fails and server stays unresolved,
		// giving null.
		url.parse("http://nohost/x");
		assertNull(url.getParam("server"));
	}

	@Test
	public void lineBreaksAreInsertedAndStripped() throws Exception {
		StringWriter out = new StringWriter();
		// With width 4, the writes "abcdef", "gh" and "i" give the lines abcd, efgh and i, so the
		// count carries across separate writes and no break follows the last partial line.
		LineBreakWriter w = new LineBreakWriter(out, 4);
		w.write("abcdef");
		w.write("gh");
		w.write("i");
		w.flush();
		assertEquals("abcd\r\nefgh\r\ni", out.toString());
		NewlineStrippingReader r = new NewlineStrippingReader(new StringReader(out.toString()));
		char[] buf = new char[20];
		// The 13-character text loses its two CRLF pairs, leaving 9 characters.
		assertEquals(9, r.read(buf, 0, 20));
		assertEquals("abcdefghi", new String(buf, 0, 9));
		assertEquals(-1, r.read(buf, 0, 20));
	}
}
