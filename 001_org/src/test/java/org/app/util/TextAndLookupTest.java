/*
 * Tests text helpers (grouping, hex conversion, number packing, section extraction), a delimited
 * stack, byte-order readers and a child lookup over an XML model. read drains a Reader into a
 * string, and adler gives the Adler-32 of a marker line so the checksum-marked section is found by
 * the same lines as the plain one.
 */
package org.app.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.Adler32;

import org.junit.Test;
import org.lx.xml.XMLParser;

public class TextAndLookupTest {

	static String read(Reader r) throws Exception {
		StringBuffer b = new StringBuffer();
		for (int c; (c = r.read()) >= 0;)
			b.append((char) c);
		return b.toString();
	}

	static long adler(String line) {
		Adler32 a = new Adler32();
		a.update(line.getBytes());
		return a.getValue();
	}

	@Test
	public void textUtilGroupsConvertsAndExtracts() throws Exception {
		List items = new ArrayList(Arrays.asList(new String[] { "a1", "b1", "a2", "c1" }));
		// The classifier returns the first letter when the filter contains it, else null; groupBy
		// moves matched items into lists under that key and leaves the rest, here c1, in the input
		// list.
		HashMap groups = TextUtil.groupBy(items, "ab", (item, filter) -> {
			String k = ((String) item).substring(0, 1);
			return ((String) filter).indexOf(k) >= 0 ? k : null;
		});
		assertEquals("[a1, a2]", groups.get("a").toString());
		assertEquals("[b1]", groups.get("b").toString());
		assertEquals("[c1]", items.toString());
		// A null filter and classifier give an empty map.
		assertTrue(TextUtil.groupBy(items, null, null).isEmpty());

		byte[] data = { 0x0A, (byte) 0xF0 };
		// toHexBytes and encodeHex give upper-case digits, bytesToHexChars lower case.
		assertEquals("0AF0", new String(TextUtil.toHexBytes(data)));
		assertEquals("0AF0", new String(TextUtil.encodeHex(data)));
		assertEquals("0af0", new String(TextUtil.bytesToHexChars(data)));
		// With an odd count of digits the first stands alone: "abc" gives 0x0A, 0xBC.
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, TextUtil.parseBytes("abc".toCharArray(), 16));
		// Each part is one byte, high to low: 192 is 0xC0 and 168 is 0xA8, then 0 and 1; the fifth
		// part is not in the result.
		assertEquals(0xC0A80001, TextUtil.packInts(new String[] { "192", "168", "0", "1", "9" }));

		String text = "x\n START\na\nb\nEND\nc\n";
		// The line " START" still counts as the start marker, and the lines up to END are joined
		// without newlines, giving "ab".
		assertEquals("ab", read(TextUtil.extractSection(new StringReader(text), "START", "END")));
		// An absent start marker gives null.
		assertNull(TextUtil.extractSection(new StringReader(text), "NONE", "END"));
		// Markers here are checksums of whole lines, so the start uses the line exactly as
		// written, leading space included.
		assertEquals("ab", read(TextUtil.extractChecksumSection(new StringReader(text), adler(" START"), adler("END"))));
	}

	@Test
	public void delimitedStackAndByteOrder() throws Exception {
		DelimitedStack stack = new DelimitedStack('/');
		stack.push("a");
		stack.push("b");
		stack.push("c");
		assertEquals("a/b/c", stack.join());
		// slice(1, 2) gives the items at indices 1 and 2 of a, b, c.
		assertEquals("b/c", stack.slice(1, 2));

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] { 1, 0, 0, 0, 2, 1 }));
		// The bytes 1, 0, 0, 0 read little-endian give 1; the next pair, 2 then 1, give 0x0102.
		assertEquals(1, ByteOrderUtil.readReversedInt(in).readInt());
		assertEquals(0x0102, ByteOrderUtil.readReversedShort(in).readShort());
		// Lower-case digits, with -1 shown as ff.
		assertEquals("0aff", ByteOrderUtil.toHexString(new byte[] { 0x0A, -1 }));
	}

	@Test
	public void childModelLookupFindsTheChildByItsKey() {
		ChildModelLookup lookup = new ChildModelLookup();
		lookup.setStore(new XMLParser().parser(new StringReader("<r><item id=\"a\" v=\"1\"/><item id=\"b\" v=\"2\"/></r>")));
		assertEquals("2", lookup.getChild("id", "b").getAttribute("v"));
		// No child has id z, so null.
		assertNull(lookup.getChild("id", "z"));
		assertNull(lookup.lookup("id"));
	}
}
