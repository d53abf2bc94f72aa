package org.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lx.xml.XMLElementModel;

/**
 * Starts the command of an element picked by its id: the "command" attribute with each ${NAME}
 * replaced by the environment map's entry, split at blanks outside double quotes, the quotes
 * removed. The map's entries are also set in the child's environment.
 */
public class CommandExecutor {

	/**
	 * Returns the started process, or null when no element has the id or the command cannot
	 * start. When out is given, the process's output is copied to it (and its errors to err)
	 * before this returns.
	 */
	public static Process execute(Collection elements, String id, Map environment, OutputStream out,
			OutputStream err) {
		XMLElementModel element = null;
		for (Iterator it = elements.iterator(); it.hasNext() && element == null;) {
			XMLElementModel e = (XMLElementModel) it.next();
			if (id != null && id.equals(e.getAttribute("id")))
				element = e;
		}
		return element == null ? null : start(element, environment, out, err);
	}

	/**
	 * Starts the element's command as execute does; null when it has none or it cannot start.
	 */
	public static Process start(XMLElementModel element, Map environment, OutputStream out, OutputStream err) {
		if (element.getAttribute("command") == null)
			return null;
		String command = element.getAttribute("command");
		if (environment != null)
			for (Iterator it = environment.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				command = StringUtil.replace(command, "${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
			}
		try {
			ProcessBuilder builder = new ProcessBuilder(splitCommand(command));
			if (environment != null)
				for (Iterator it = environment.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					builder.environment().put(String.valueOf(entry.getKey()), unquote(String.valueOf(entry.getValue())));
				}
			Process p = builder.start();
			if (out != null) {
				Thread errors = null;
				if (err != null)
					(errors = copier(p.getErrorStream(), err)).start();
				copy(p.getInputStream(), out);
				if (errors != null)
					errors.join();
			}
			return p;
		} catch (IOException ex) {
			Log.log(7, CommandExecutor.class, "cannot start " + command + ": " + ex);
		} catch (InterruptedException ex) {
			Log.log(7, CommandExecutor.class, ex);
		}
		return null;
	}

	/**
	 * Splits at blanks outside double quotes and removes the quotes.
	 */
	static List splitCommand(String command) {
		List args = new ArrayList();
		StringBuffer arg = null;
		boolean quoted = false;
		for (int i = 0; i < command.length(); i++) {
			char c = command.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				if (arg == null)
					arg = new StringBuffer();
			} else if (Character.isWhitespace(c) && !quoted) {
				if (arg != null)
					args.add(arg.toString());
				arg = null;
			} else {
				if (arg == null)
					arg = new StringBuffer();
				arg.append(c);
			}
		}
		if (arg != null)
			args.add(arg.toString());
		return args;
	}

	private static String unquote(String value) {
		return StringUtil.replace(value, "\"", "");
	}

	private static Thread copier(final InputStream in, final OutputStream out) {
		return new Thread() {
			public void run() {
				try {
					copy(in, out);
				} catch (IOException ex) {
					Log.log(7, CommandExecutor.class, ex);
				}
			}
		};
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.flush();
		in.close();
	}
}
