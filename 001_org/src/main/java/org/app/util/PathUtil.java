/*
 * Rewrites a path so that both '/' and '\\' become the platform separator, and each run of
 * separators shrinks to one.
 */
package org.app.util;

import java.io.File;

public class PathUtil {

	/**
	 * One separator style (File.separatorChar), repeated separators collapsed.
	 */
	public static String normalize(String path) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '/' || c == '\\') {
				c = File.separatorChar;
				// With '/' as the separator, "a//b\\c" becomes "a/b/c".
				if (b.length() > 0 && b.charAt(b.length() - 1) == c)
					continue;
			}
			b.append(c);
		}
		return b.toString();
	}
}
