package org.app.util;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Reads the column list of a CREATE TABLE statement, from just after its "(" to the matching
 * ")", one character at a time so that the reader is left just after the list.
 */
public class ScriptParser {

	public Collection parse(Reader reader) throws IOException {
		ArrayList parts = new ArrayList();
		StringBuffer part = new StringBuffer();
		int depth = 0;
		char quote = 0;
		int next = -1;
		for (int c; (c = next >= 0 ? next : reader.read()) >= 0;) {
			next = -1;
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '/' && ((next = reader.read()) == '*' || next == '/')) {
				// A "/* ... */" or "// ..." comment counts as a blank, as the tokenizer takes it
				// outside the list.
				for (int prev = 0; (c = reader.read()) >= 0
						&& (next == '*' ? prev != '*' || c != '/' : c != '\n' && c != '\r'); prev = c)
					;
				next = -1;
				c = ' ';
			} else if (c == '\'' || c == '"') {
				quote = (char) c;
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && depth-- == 0) {
				break;
			} else if (c == ',' && depth == 0) {
				parts.add(part.toString().trim());
				part.setLength(0);
				continue;
			}
			part.append((char) c);
		}
		parts.add(part.toString().trim());

		ArrayList columns = new ArrayList();
		HashSet keys = new HashSet();
		for (Iterator it = parts.iterator(); it.hasNext();) {
			String text = (String) it.next();
			String upper = text.toUpperCase();
			StringTokenizer st = new StringTokenizer(text, " \t\r\n(");
			if (!st.hasMoreTokens())
				continue;
			String first = st.nextToken();
			// Table-level constraints are not columns; a PRIMARY KEY one names the key columns.
			if (" PRIMARY CONSTRAINT UNIQUE FOREIGN CHECK ".indexOf(" " + first.toUpperCase() + " ") >= 0) {
				int open = text.indexOf('('), close = text.lastIndexOf(')');
				if (upper.indexOf("PRIMARY KEY") >= 0 && open >= 0 && close > open)
					for (StringTokenizer keyNames = new StringTokenizer(text.substring(open + 1, close), ", \t\r\n"); keyNames
							.hasMoreTokens();)
						keys.add(keyNames.nextToken().toUpperCase());
				continue;
			}
			ColumnInfo column = new ColumnInfo();
			column.columnName = first;
			column.typeName = st.hasMoreTokens() ? st.nextToken() : null;
			// The size is the first number of TYPE(n), only when "(" follows the type name.
			String rest = column.typeName == null ? ""
					: text.substring(text.indexOf(column.typeName, first.length()) + column.typeName.length()).trim();
			if (rest.startsWith("(")) {
				StringTokenizer size = new StringTokenizer(rest.substring(1), ",) \t");
				try {
					column.size = Long.parseLong(size.nextToken());
				} catch (RuntimeException ex) {
					column.size = 0;
				}
			}
			column.primaryKey = upper.indexOf("PRIMARY KEY") >= 0;
			columns.add(column);
		}
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ColumnInfo column = (ColumnInfo) it.next();
			column.primaryKey |= keys.contains(column.columnName.toUpperCase());
		}
		return columns;
	}
}
