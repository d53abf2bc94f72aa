/*
 * Tests that a bag of persisters saves a properties file and an XML document under a base
 * directory, and that a second bag pointed at the same base reads both back. The shared helper
 * runs once with an absolute and once with a relative base, and each test then checks that a file
 * landed under that base.
 */
package org.app.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class PersistBagTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Saves one properties and one XML persister under base and loads them into a new bag. */
	void saveAndLoad(String base, String loaderDir) throws Exception {
		// No loader and no paths: this bag only registers and saves.
		PersistBag bag = new PersistBag(base, null, "prop", null);
		Properties p = new Properties();
		p.setProperty("size", "10");
		bag.registerPersister("app.properties", new PersistBag.PropertiesPersist(p));
		bag.registerPersister("conf/ui.xml", new PersistBag.XMLPersist(
				new XMLParser().parser(new StringReader("<ui><item id=\"a\">caf\u00e9</item></ui>"))));
		bag.saveAll();
		// One key per registered path.
		assertEquals(2, bag.getKeys().size());

		ResourceLoaderManager loader = new ResourceLoaderManager();
		loader.addLoader(new ResourceLoaderManager.FileLoader(loaderDir));
		// The properties path comes through the constructor, while the XML path is registered
		// separately with kind "xml".
		PersistBag again = new PersistBag(base, loader, "prop", new String[] { "app.properties" });
		again.registerPaths("xml", new String[] { "conf/ui.xml" });
		assertEquals("10", again.getProperties("app.properties").getProperty("size"));
		XMLElementModel ui = (XMLElementModel) again.getValue("conf/ui.xml");
		assertEquals("caf\u00e9", ui.getChild("id", "a").getText());
	}

	@Test
	public void savesAndLoadsUnderAnAbsoluteBasePath() throws Exception {
		String base = new File(tmp.getRoot(), "abs").getAbsolutePath();
		saveAndLoad(base, ".");
		assertTrue(new File(base, "conf/ui.xml").isFile());
	}

	@Test
	public void savesAndLoadsUnderARelativeBasePath() throws Exception {
		// relativize gives the temporary root relative to the working directory, so the base
		// passed on is relative.
		String rel = new File("").getAbsoluteFile().toPath().relativize(tmp.getRoot().toPath()) + "/rel";
		saveAndLoad(rel, ".");
		assertTrue(new File(rel, "app.properties").isFile());
	}
}
