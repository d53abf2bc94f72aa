package org.app.util;

/**
 * The library's log. A higher level is more severe (1 trace, 7 errors, 9 script and resource
 * failures); a message is printed to System.err when logging is enabled and its level reaches the
 * threshold. Logging never throws.
 */
public class Log {

	private static boolean enabled = true;

	private static int threshold = 7;

	public static void init(boolean enabled, int level) {
		Log.enabled = enabled;
		Log.threshold = level;
	}

	public static void log(int level, Object source, Object message) {
		if (!enabled || level < threshold)
			return;
		try {
			String from = source == null ? "" : " " + (source instanceof Class ? ((Class) source).getName()
					: source.getClass().getName());
			System.err.println("[" + level + from + "] " + message);
			if (message instanceof Throwable)
				((Throwable) message).printStackTrace();
		} catch (RuntimeException ex) {
			// logging never throws
		}
	}

	public static void logException(int level, Object source, Throwable t) {
		log(level, source, t);
	}

	public static void logMessage(int level, Object source, String message) {
		log(level, source, message);
	}
}
