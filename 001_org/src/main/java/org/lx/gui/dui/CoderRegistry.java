/*
 * Converts values to text and text back to values, using converter classes registered by class
 * name. The decoder registry serves formatValue and the coder registry serves parseValue. Both
 * registries are filled by name, either directly or from XML children that carry type and class
 * attributes. Lookup uses the full class name, so a registration must use that form, e.g.
 * java.lang.Integer. Strings pass through unchanged, and arrays are handled element by element
 * through recursion.
 */
package org.lx.gui.dui;

import java.lang.reflect.Array;
import java.util.Iterator;

import org.app.util.ClassRegistry;
import org.lx.xml.XMLElementModel;

public class CoderRegistry {

	public ClassRegistry decoders = new ClassRegistry();

	public ClassRegistry coders = new ClassRegistry();

	public void addDecoder(String name, String className) {
		decoders.register(name, className);
	}

	public void loadDecoders(XMLElementModel xeMod) {
		XMLElementModel child = null;
		String type = null;
		String className = null;
		// Each direct child is read in turn. A child missing either attribute is skipped, and only
		// the type is trimmed, not the class name.
		for (Iterator it = xeMod.getChilds().iterator(); it.hasNext();) {
			child = (XMLElementModel) it.next();
			type = child.getAttribute("type");
			className = child.getAttribute("class");
			if (type != null && className != null)
				decoders.register(type.trim(), className);
		}
	}

	public void addCoder(String name, String className) {
		coders.register(name, className);
	}

	public void loadCoders(XMLElementModel xeMod) {
		XMLElementModel child = null;
		String type = null;
		String className = null;
		xeMod.getChild("coders");
		for (Iterator it = xeMod.getChilds().iterator(); it.hasNext();) {
			child = (XMLElementModel) it.next();
			type = child.getAttribute("type");
			className = child.getAttribute("class");
			if (type != null && className != null)
				coders.register(type.trim(), className);
		}
	}

	public String formatValue(Object obj) {
		String value = null;
		// obj must be non-null, since its runtime class picks the decoder.
		Class clazz = obj.getClass();
		String className = clazz.getName();
		// A new converter is made on each call. When none comes back, the String and array
		// fallbacks below are tried in that order.
		Object codeObj = decoders.newInstance(className);
		AbstractCom.Decoder decoder = (AbstractCom.Decoder) codeObj;
		if (decoder != null) {
			value = decoder.decode(obj);
		} else if (String.class.equals(clazz)) {
			value = obj.toString();
		} else if (clazz.isArray()) {
			StringBuffer content = new StringBuffer();
			Object[] objs = (Object[]) obj;
			content.append('{');
			String text = null;
			for (int i = 0; i < objs.length; i++) {
				// Null elements, and elements that format to null, leave an empty slot between
				// commas. For example, {"a", null, "b"} gives {a,,b}.
				if (objs[i] != null) {
					text = formatValue(objs[i]);
					if (text != null)
						content.append(text);
				}
				if (i < objs.length - 1)
					content.append(',');
			}
			content.append('}');
			return content.toString();
		}
		return value;
	}

	public Object parseValue(Class clazz, String value) {
		Object result = null;
		String className = clazz.getName();
		Object codeObj = coders.newInstance(className);
		AbstractCom.Coder coder = (AbstractCom.Coder) codeObj;
		if (coder != null) {
			result = coder.encode(clazz, value);
		} else if (String.class.equals(clazz)) {
			result = value;
		} else if (clazz.isArray()) {
			// The text is split on every comma with no trimming or quoting. For example, "1,2" for
			// an Integer[] parses "1" and "2" separately, and an empty value yields one empty
			// element.
			String[] vs = value.split(",");
			Object[] nv = new Object[vs.length];
			for (int i = 0; i < vs.length; i++) {
				nv[i] = parseValue(clazz.getComponentType(), vs[i]);
			}
			// Copies the parsed elements into an array of the real component type, so callers get
			// a typed array rather than Object[]; Array.set unwraps them for a primitive one.
			Object objs = Array.newInstance(
					clazz.getComponentType(), vs.length);
			for (int i = 0; i < vs.length; i++)
				Array.set(objs, i, nv[i]);
			return objs;
		}
		// Stays null for a class that has no coder and is neither String nor an array.
		return result;
	}

}
