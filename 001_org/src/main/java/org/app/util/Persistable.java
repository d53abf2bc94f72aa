package org.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A value that PersistBag reads from and writes to a stream.
 */
public interface Persistable {
	void read(InputStream is);

	/**
	 * The current value, or null when none was read.
	 */
	Object copy();

	void write(OutputStream os) throws IOException;
}
