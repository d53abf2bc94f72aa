package org.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads a named resource through its loaders, asked in the order they were added.
 */
public class ResourceLoaderManager {

	public interface ResourceLoader {
		/**
		 * The stream of the named resource, or null when this loader has none.
		 */
		InputStream load(String name);
	}

	protected ArrayList loaders = new ArrayList();

	public void addLoader(ResourceLoader loader) {
		loaders.add(loader);
	}

	/**
	 * The first stream a loader gives, or null.
	 */
	public InputStream load(String name) {
		for (Iterator it = loaders.iterator(); it.hasNext();) {
			InputStream in = ((ResourceLoader) it.next()).load(name);
			if (in != null)
				return in;
		}
		return null;
	}

	/**
	 * Class-path resources under a base path, such as "/org/lx/gui/dui".
	 */
	public static class JarLoader implements ResourceLoader {
		protected String base;

		public JarLoader(String base) {
			this.base = base;
		}

		public InputStream load(String name) {
			return ResourceLoaderManager.class.getResourceAsStream(base + "/" + name);
		}
	}

	/**
	 * Resources named from the class-path root.
	 */
	public static class ClassPathLoader implements ResourceLoader {
		public InputStream load(String name) {
			return ResourceLoaderManager.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
		}
	}

	/**
	 * Files under a directory; an absolute name is taken as it is.
	 */
	public static class FileLoader implements ResourceLoader {
		protected File dir;

		public FileLoader(String dir) {
			this.dir = new File(dir);
		}

		public InputStream load(String name) {
			File file = new File(name).isAbsolute() ? new File(name) : new File(dir, name);
			try {
				return file.isFile() ? new FileInputStream(file) : null;
			} catch (FileNotFoundException ex) {
				return null;
			}
		}
	}
}
