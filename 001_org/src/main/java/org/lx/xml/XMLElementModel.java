/*
 * Holds one node of an XML tree built by XMLParser and writes the tree back out as text. Children
 * added through add get this element as their parent, and getRoot follows those links upward.
 * store writes the declaration and then recurses through write, indenting each level by two spaces
 * and escaping attribute values and text.
 */
package org.lx.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * One XML element: its tag, its attributes (names kept as written, with their "$" or "@"
 * prefix), its trimmed text and its direct children in document order.
 */
public class XMLElementModel {

	private String tag;

	private String elementText;

	/**
	 * A HashMap, so write emits attributes in hash order, not in the order they were read.
	 */
	private HashMap attributes = new HashMap();

	private Vector childs = new Vector();

	private XMLElementModel parent;

	public XMLElementModel() {
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * The element's text, trimmed; null when it has none.
	 */
	public String getText() {
		return elementText;
	}

	public void setText(String text) {
		// Whitespace-only text is kept as null, so write treats the element as having no text.
		text = text == null ? null : text.trim();
		elementText = text == null || text.length() == 0 ? null : text;
	}

	/**
	 * The live map of attributes.
	 */
	public HashMap getAttribute() {
		return attributes;
	}

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void addAttribute(Map values) {
		if (values != null)
			attributes.putAll(values);
	}

	public Vector getChilds() {
		return childs;
	}

	public int getChildsSize() {
		return childs.size();
	}

	/**
	 * The first direct child with the tag, or null.
	 */
	public XMLElementModel getChild(String tag) {
		for (Iterator it = childs.iterator(); it.hasNext();) {
			XMLElementModel child = (XMLElementModel) it.next();
			// The tag argument must not be null; a child with a null tag never matches.
			if (tag.equals(child.getTag()))
				return child;
		}
		return null;
	}

	/**
	 * The first direct child whose attribute attrName equals value; null for a null value.
	 */
	public XMLElementModel getChild(String attrName, String value) {
		if (value == null)
			return null;
		for (Iterator it = childs.iterator(); it.hasNext();) {
			XMLElementModel child = (XMLElementModel) it.next();
			if (value.equals(child.getAttribute(attrName)))
				return child;
		}
		return null;
	}

	public XMLElementModel getParent() {
		return parent;
	}

	public XMLElementModel getRoot() {
		XMLElementModel root = this;
		while (root.parent != null)
			root = root.parent;
		return root;
	}

	public void add(XMLElementModel child) {
		child.parent = this;
		childs.add(child);
	}

	public void add(XMLElementModel child, int index) {
		child.parent = this;
		childs.add(index, child);
	}

	public void add(Collection children) {
		if (children == null)
			return;
		// Iterates a copy, so passing this element's own child list does not fail while add grows
		// it.
		for (Iterator it = new Vector(children).iterator(); it.hasNext();)
			add((XMLElementModel) it.next());
	}

	public void removeAllChilds() {
		childs.clear();
	}

	/**
	 * Writes the element and its children as XML, in the given encoding (UTF-8 when null).
	 */
	public void store(OutputStream os, String encoding) throws IOException {
		if (encoding == null)
			encoding = "UTF-8";
		// The writer is flushed, not closed, so the stream stays open for the caller.
		Writer w = new OutputStreamWriter(os, encoding);
		w.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
		write(w, "");
		w.flush();
	}

	protected void write(Writer w, String indent) throws IOException {
		w.write(indent + "<" + tag);
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			w.write(" " + e.getKey() + "=\"" + escape(String.valueOf(e.getValue())) + "\"");
		}
		String text = getText();
		// An element with neither children nor text is written self-closed, as in <tag a="1"/>.
		if (childs.isEmpty() && text == null) {
			w.write("/>\n");
			return;
		}
		w.write(">");
		// Text comes right after the start tag and before any children, because the parser joins
		// all of an element's text into one string.
		if (text != null)
			w.write(escape(text));
		if (!childs.isEmpty()) {
			w.write("\n");
			for (Iterator it = childs.iterator(); it.hasNext();)
				((XMLElementModel) it.next()).write(w, indent + "  ");
			// Indents the end tag to line up with its start tag when children were written on
			// their own lines.
			w.write(indent);
		}
		w.write("</" + tag + ">\n");
	}

	/**
	 * Escapes the four characters that would break a double-quoted attribute value or text, so "b"
	 * & c becomes &quot;b&quot; &amp; c.
	 */
	static String escape(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
