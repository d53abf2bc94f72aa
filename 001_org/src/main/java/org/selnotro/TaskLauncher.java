/*
 * Loads tasks.xml through a file loader rooted at the working directory, parses it into an XML
 * element tree and hands the root to a TaskRunner to run; if the resource can't be loaded, the
 * program does nothing.
 */
package org.selnotro;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.app.util.ResourceLoaderManager;
import org.app.util.TaskRunner;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class TaskLauncher {
	public static void main(String[] args) throws IOException {
		ResourceLoaderManager manager = new ResourceLoaderManager();
		manager.addLoader(new ResourceLoaderManager.FileLoader("."));
		InputStream fis = manager.load("tasks.xml");
		XMLParser parser = new XMLParser();
		if (fis != null) {
			XMLElementModel root;
			// The reader is closed before the runner is built, so the whole tree has been parsed
			// into memory by then.
			try (InputStreamReader reader = new InputStreamReader(fis)) {
				root = parser.parser(reader);
			}
			TaskRunner core = new TaskRunner(root);
			core.run();
		}
	}
}
