package org.lx.ui;

import java.io.File;

import javax.swing.JButton;

/**
 * Button that remembers the files to be processed by its action.
 */
public class MGFileChooserButton extends JButton
{
	/**
	 * The array is held and returned as given. It is null until setFiles is called.
	 */
	protected File[] files;
	
	public File[] getFiles()
	{
		return(files);
	}

	public void setFiles(File[] files)
	{
		this.files=files;
	}
}
