/*
 * Literal string replace and split helpers, with no regular expressions.
 */
package org.app.util;

import java.util.ArrayList;

public class StringUtil {

	/**
	 * Replaces every literal occurrence of target.
	 */
	public static String replace(String source, String target, String replacement) {
		// An empty target would match at every index without ever advancing, so the source comes
		// back unchanged.
		if (source == null || target == null || target.length() == 0)
			return source;
		StringBuffer b = new StringBuffer();
		int from = 0;
		for (int i; (i = source.indexOf(target, from)) >= 0; from = i + target.length())
			b.append(source.substring(from, i)).append(replacement);
		return b.append(source.substring(from)).toString();
	}

	/**
	 * Splits at a literal delimiter.
	 */
	public static String[] split(String text, String delimiter) {
		ArrayList parts = new ArrayList();
		int from = 0;
		for (int i; (i = text.indexOf(delimiter, from)) >= 0; from = i + delimiter.length())
			parts.add(text.substring(from, i));
		// The tail after the last delimiter is always added, so "a,b," splits into "a", "b" and
		// "".
		parts.add(text.substring(from));
		return (String[]) parts.toArray(new String[parts.size()]);
	}
}
