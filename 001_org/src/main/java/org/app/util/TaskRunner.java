package org.app.util;

import java.util.HashMap;
import java.util.Iterator;

import org.lx.xml.XMLElementModel;

/**
 * Runs the command of each child of a tasks root in document order, each to its end, with its
 * output copied to System.out.
 */
public class TaskRunner implements Runnable {

	protected XMLElementModel root;

	public TaskRunner(XMLElementModel root) {
		this.root = root;
	}

	public void run() {
		for (Iterator it = root.getChilds().iterator(); it.hasNext();) {
			XMLElementModel task = (XMLElementModel) it.next();
			Process p = CommandExecutor.start(task, new HashMap(System.getenv()),
					System.out, System.err);
			try {
				if (p != null)
					p.waitFor();
			} catch (InterruptedException ex) {
				Log.log(7, this, ex);
				return;
			}
		}
	}
}
