/*
 * Tests resource lookup through an ordered chain of loaders (a jar-path loader, a directory loader
 * and a class-path loader), a name-to-class registry that makes new instances, and classpath
 * string normalisation. The loader test writes its own codec.xml into a fresh directory so the
 * same name exists both on disk and under the jar path, and the order of addLoader calls decides
 * which copy wins.
 */
package org.app.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;

public class LoadingTest {

	@Test
	public void loadersAreAskedInTheOrderAdded() throws Exception {
		// nanoTime keeps the directory name distinct between runs.
		File dir = new File(System.getProperty("java.io.tmpdir"), "rlm" + System.nanoTime());
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "codec.xml"));
		w.write("file");
		w.close();
		ResourceLoaderManager m = new ResourceLoaderManager();
		m.addLoader(new ResourceLoaderManager.JarLoader("/org/lx/gui/dui"));
		m.addLoader(new ResourceLoaderManager.FileLoader(dir.getPath()));
		InputStream in = m.load("codec.xml");
		// The jar loader was added first, so the packaged codec.xml, which holds <coders>, wins
		// over the file containing "file".
		assertTrue(new String(readAll(in)).contains("<coders>"));
		ResourceLoaderManager files = new ResourceLoaderManager();
		files.addLoader(new ResourceLoaderManager.FileLoader(dir.getPath()));
		files.addLoader(new ResourceLoaderManager.JarLoader("/org/lx/gui/dui"));
		assertEquals("file", new String(readAll(files.load("codec.xml"))));
		// Only the jar loader has components.xml, so the chain falls through to it.
		assertNotNull(files.load("components.xml"));
		// A name no loader knows gives null, not an exception.
		assertNull(files.load("missing.xml"));
		ResourceLoaderManager cp = new ResourceLoaderManager();
		cp.addLoader(new ResourceLoaderManager.ClassPathLoader());
		assertNotNull(cp.load("org/lx/gui/dui/codec.xml"));
		assertNull(cp.load("duil_lic.txt"));
	}

	static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Reads byte by byte until read returns -1.
		for (int c; (c = in.read()) >= 0;)
			out.write(c);
		return out.toByteArray();
	}

	@Test
	public void classRegistryGivesFreshInstancesAndNullForUnknownOrBrokenClasses() {
		ClassRegistry r = new ClassRegistry();
		r.register("list", "java.util.ArrayList");
		r.register("sb", StringBuffer.class);
		r.register("broken", "no.such.Type");
		r.register("noDefault", Integer.class);
		Object a = r.newInstance("list");
		assertTrue(a instanceof ArrayList);
		// Every call makes a new instance.
		assertNotSame(a, r.newInstance("list"));
		assertTrue(r.newInstance("sb") instanceof StringBuffer);
		assertNull(r.newInstance("unknown"));
		assertNull(r.newInstance("broken"));
		// Integer has no no-argument constructor and no.such.Type cannot be loaded; both give null
		// like an unknown key.
		assertNull(r.newInstance("noDefault"));
	}

	@Test
	public void normalizeUnifiesAndCollapsesSeparatorsOfTheLauncherClasspath() {
		char s = File.separatorChar;
		// Every / and \ becomes the platform separator and doubled separators collapse, while the
		// quotes and ':' stay: "/app//lib\bsh.jar" becomes sep app sep lib sep bsh.jar.
		String cp = "\"/app/lib:/app/:/app//lib\\bsh.jar\"";
		assertEquals("\"" + s + "app" + s + "lib:" + s + "app" + s + ":" + s + "app" + s + "lib" + s + "bsh.jar\"",
				PathUtil.normalize(cp));
	}
}
