/*
 * Parses XML text into element models and checks tags, attributes, text, nesting and parent links.
 * It also checks a store and parse round trip, null results for malformed input, and include
 * elements resolved through a resource loader.
 */
package org.lx.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.app.util.ResourceLoaderManager;
import org.junit.Test;

public class XMLParserTest {

	static XMLElementModel parse(String xml) {
		return new XMLParser().parser(new StringReader(xml));
	}

	@Test
	public void readsPrefixedAttributesEntitiesCdataCommentsAndNesting() {
		// Covers a prolog, comments, "$" and "@" attribute prefixes, named and numeric entities,
		// and CDATA.
		XMLElementModel root = parse("<?xml version=\"1.0\"?>\n<!-- head -->\n<DIALOGS>"
				+ "<JPanel id=\"p\" $text='a &amp; b' @name=\"&#65;&#x42;\"><!-- skip -->"
				+ "<JLabel id=\"l\">  &lt;hi&gt; <![CDATA[<raw>&amp;]]></JLabel><JButton id=\"b\"/></JPanel>"
				+ "<JPanel id=\"q\"/></DIALOGS>");
		assertEquals("DIALOGS", root.getTag());
		XMLElementModel panel = root.getChild("JPanel");
		assertEquals("p", panel.getAttribute("id"));
		assertEquals("a & b", panel.getAttribute("$text"));
		// "&#65;" and "&#x42;" decode to "A" and "B".
		assertEquals("AB", panel.getAttribute("@name"));
		// The comment inside the panel is not counted, leaving two children.
		assertEquals(2, panel.getChildsSize());
		XMLElementModel label = panel.getChild("id", "l");
		// Leading spaces are trimmed and entities decoded, while the CDATA content is kept as
		// written, "&amp;" included.
		assertEquals("<hi> <raw>&amp;", label.getText());
		assertSame(panel, label.getParent());
		assertSame(root, label.getRoot());
		// An empty element has null text, not an empty string.
		assertNull(panel.getChild("JButton").getText());
		assertEquals("q", root.getChild("id", "q").getAttribute("id"));
		assertNull(root.getChild("id", null));
		assertNull(root.getChild("id", "none"));
	}

	@Test
	public void storedTreeParsesBackTheSame() throws Exception {
		XMLElementModel root = parse("<A $x=\"1 &quot;2&quot;\"><B>t &amp; u</B><C y=\"&lt;\"><D/></C></A>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quotes, "&" and "<" must be escaped on store so that the UTF-8 read-back gives the same
		// tree.
		root.store(out, null);
		XMLElementModel back = new XMLParser().parser(new InputStreamReader(new ByteArrayInputStream(out.toByteArray()), "UTF-8"));
		assertSameTree(root, back);
	}

	/**
	 * Compares tag, attribute map, text and child count, then recurses into children in order.
	 */
	static void assertSameTree(XMLElementModel a, XMLElementModel b) {
		assertEquals(a.getTag(), b.getTag());
		assertEquals(a.getAttribute(), b.getAttribute());
		assertEquals(a.getText(), b.getText());
		assertEquals(a.getChildsSize(), b.getChildsSize());
		for (int i = 0; i < a.getChildsSize(); i++)
			assertSameTree((XMLElementModel) a.getChilds().get(i), (XMLElementModel) b.getChilds().get(i));
	}

	@Test
	public void badInputGivesNull() {
		// Each case returns null instead of throwing: empty input, only a comment, a mismatched
		// close tag, an unquoted value and an unclosed element.
		assertNull(parse(""));
		assertNull(parse("<!-- only a comment -->"));
		assertNull(parse("<A><B></A>"));
		assertNull(parse("<A x=1/>"));
		assertNull(parse("<A>unclosed"));
	}

	@Test
	public void includeIsReplacedByTheChildrenOfTheReferencedRoot() {
		XMLElementModel root = parse("<components><c name=\"a\"/><include ref=\"more.xml\"/><c name=\"d\"/></components>");
		ResourceLoaderManager loader = new ResourceLoaderManager();
		loader.addLoader(new ResourceLoaderManager.ResourceLoader() {
			public InputStream load(String name) {
				return "more.xml".equals(name) ? new ByteArrayInputStream("<x><c name=\"b\"/><c name=\"c\"/></x>".getBytes()) : null;
			}
		});
		// The include is replaced in place by b and c, giving a, b, c, d, each with root as its
		// parent.
		new XMLParser().resolveReferences(root, loader);
		assertEquals(4, root.getChildsSize());
		for (int i = 0; i < 4; i++) {
			XMLElementModel c = (XMLElementModel) root.getChilds().get(i);
			assertEquals(String.valueOf((char) ('a' + i)), c.getAttribute("name"));
			assertSame(root, c.getParent());
		}
	}
}
