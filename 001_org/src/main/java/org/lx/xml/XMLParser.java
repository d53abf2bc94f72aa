/*
 * Parses XML text into an XMLElementModel tree by recursive descent over the whole input, held as
 * one string. parser skips whatever comes before the document element and calls element, which
 * calls itself for each child. Every helper reads and advances the shared cursor. Malformed input
 * ends as a RuntimeException, which parser turns into null. resolveReferences splices included
 * documents into a parsed tree, using a fresh parser for each one.
 */
package org.lx.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import org.app.util.Log;
import org.app.util.ResourceLoaderManager;

/**
 * A small XML parser. Attribute names in this library's XML begin with "$" or "@", which the
 * JDK's parsers reject, so the document is read here by hand: the XML declaration, comments,
 * CDATA, the five predefined entities and numeric character references.
 */
public class XMLParser {

	private String src;

	/**
	 * Index of the next unread character of src; each helper leaves it just past what it consumed.
	 */
	private int pos;

	/**
	 * Returns the document element with its parents set, or null for empty or unparseable input.
	 */
	public XMLElementModel parser(Reader reader) {
		try {
			StringBuffer b = new StringBuffer();
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) > 0;)
				b.append(buf, 0, n);
			src = b.toString();
			pos = 0;
			skipMisc();
			// Empty or whitespace-only input, or input holding only declarations and comments,
			// gives null.
			if (pos >= src.length())
				return null;
			return element();
		} catch (IOException ex) {
			Log.log(7, this, ex);
		} catch (RuntimeException ex) {
			// This also catches the StringIndexOutOfBoundsException that charAt throws when the
			// input ends inside a tag, such as "<a".
			Log.log(7, this, "unparseable XML: " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Replaces each include child of the root with the children of the root of the resource its
	 * ref attribute names.
	 */
	public XMLElementModel resolveReferences(XMLElementModel model, ResourceLoaderManager loader) {
		if (model == null)
			return model;
		Vector childs = model.getChilds();
		for (int i = 0; i < childs.size(); i++) {
			XMLElementModel child = (XMLElementModel) childs.get(i);
			if (!"include".equals(child.getTag()))
				continue;
			childs.remove(i);
			InputStream in = loader.load(child.getAttribute("ref"));
			XMLElementModel included = in == null ? null : new XMLParser().parser(new InputStreamReader(in));
			if (included == null)
				Log.log(9, this, "include not found: " + child.getAttribute("ref"));
			else
				for (int j = 0; j < included.getChildsSize(); j++) {
					XMLElementModel sub = (XMLElementModel) included.getChilds().get(j);
					model.add(sub, i++);
				}
			// Steps back so that the loop's i++ lands just past the spliced children. An include
			// at 2 replaced by three children leaves i at 5, then 4, then 5. When nothing was
			// inserted, the child that moved into slot 2 is checked next. Spliced children are not
			// themselves checked for include.
			i--;
		}
		return model;
	}

	/**
	 * Skips blanks, "<?...?>" declarations, comments and a DOCTYPE (up to its first '>'), in any
	 * order, before the root element.
	 */
	private void skipMisc() {
		while (true) {
			skipSpace();
			if (src.startsWith("<?", pos))
				pos = indexOf("?>") + 2;
			else if (src.startsWith("<!--", pos))
				pos = indexOf("-->") + 3;
			else if (src.startsWith("<!", pos))
				pos = indexOf(">") + 1;
			else
				return;
		}
	}

	private XMLElementModel element() {
		expect('<');
		XMLElementModel e = new XMLElementModel();
		e.setTag(name());
		while (true) {
			skipSpace();
			char c = src.charAt(pos);
			if (c == '/') {
				pos++;
				expect('>');
				return e;
			}
			if (c == '>') {
				pos++;
				break;
			}
			String attr = name();
			skipSpace();
			expect('=');
			skipSpace();
			char q = src.charAt(pos++);
			if (q != '"' && q != '\'')
				throw new IllegalStateException("attribute quote expected at " + pos);
			// The value ends at the next matching quote, so the other kind of quote may appear
			// inside, as in a='say "hi"'.
			int end = src.indexOf(q, pos);
			if (end < 0)
				throw new IllegalStateException("unclosed attribute");
			e.addAttribute(attr, decode(src.substring(pos, end)));
			pos = end + 1;
		}
		StringBuffer text = new StringBuffer();
		while (true) {
			if (pos >= src.length())
				throw new IllegalStateException("unclosed element " + e.getTag());
			if (src.startsWith("</", pos)) {
				pos += 2;
				if (!name().equals(e.getTag()))
					throw new IllegalStateException("mismatched end tag of " + e.getTag());
				skipSpace();
				expect('>');
				// The text pieces around children are joined and then trimmed by setText, so
				// whitespace between child tags leaves the text null.
				e.setText(text.toString());
				return e;
			} else if (src.startsWith("<!--", pos)) {
				pos = indexOf("-->") + 3;
			} else if (src.startsWith("<![CDATA[", pos)) {
				int end = indexOf("]]>");
				// CDATA content is appended as it stands, with no entity decoding.
				text.append(src.substring(pos + 9, end));
				pos = end + 3;
			} else if (src.charAt(pos) == '<') {
				e.add(element());
			} else {
				int end = src.indexOf('<', pos);
				if (end < 0)
					end = src.length();
				text.append(decode(src.substring(pos, end)));
				pos = end;
			}
		}
	}

	private String name() {
		int start = pos;
		while (pos < src.length()) {
			char c = src.charAt(pos);
			// Names end only at these characters, so names beginning with "$" or "@" pass.
			if (Character.isWhitespace(c) || c == '=' || c == '>' || c == '/' || c == '<')
				break;
			pos++;
		}
		if (pos == start)
			throw new IllegalStateException("name expected at " + pos);
		return src.substring(start, pos);
	}

	private void skipSpace() {
		while (pos < src.length() && Character.isWhitespace(src.charAt(pos)))
			pos++;
	}

	private void expect(char c) {
		if (pos >= src.length() || src.charAt(pos) != c)
			throw new IllegalStateException("'" + c + "' expected at " + pos);
		pos++;
	}

	private int indexOf(String s) {
		int i = src.indexOf(s, pos);
		if (i < 0)
			throw new IllegalStateException("unclosed " + s);
		return i;
	}

	private static String decode(String s) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// An '&' with no later ';' is copied as it stands. Otherwise the text up to the ';'
			// must be a known entity or a character reference, or decoding throws; for example, "x
			// &lt; y" becomes "x < y".
			int end = c == '&' ? s.indexOf(';', i) : -1;
			if (end < 0) {
				b.append(c);
				continue;
			}
			String ent = s.substring(i + 1, end);
			if (ent.equals("lt")) b.append('<');
			else if (ent.equals("gt")) b.append('>');
			else if (ent.equals("amp")) b.append('&');
			else if (ent.equals("quot")) b.append('"');
			else if (ent.equals("apos")) b.append('\'');
			else if (ent.startsWith("#x")) b.append((char) Integer.parseInt(ent.substring(2), 16));
			else if (ent.startsWith("#")) b.append((char) Integer.parseInt(ent.substring(1)));
			else throw new IllegalStateException("unknown entity &" + ent + ";");
			i = end;
		}
		return b.toString();
	}
}
