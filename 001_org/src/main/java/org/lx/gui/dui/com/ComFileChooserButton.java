/*
 * Makes a button that opens a file chooser and keeps the files picked in it. On each click the
 * handler reads the "open" attribute to pick an open or a save dialog. On approval it stores the
 * chosen files on the button, fires a component event and marks the component modified. The "open"
 * attribute is read only at click time, so updates to it are not passed on.
 */
package org.lx.gui.dui.com;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import org.lx.ui.MGFileChooserButton;
import org.lx.gui.dui.ComEvent;
import org.lx.xml.XMLElementModel;

public class ComFileChooserButton extends ComButton
{
	/**
	 * Names of JFileChooser properties, held in one static array shared by all instances.
	 */
	static protected String[] chooserAttributes = new String[]{
		"acceptAllFileFilterUsed",
		"approveButtonMnemonic",
		"approveButtonText",
		"approveButtonToolTipText",
		"controlButtonsAreShown",
		"currentDirectory",
		"dialogTitle",
		"dialogType",
		"dragEnabled",
		"fileSelectionMode",
		"multiSelectionEnabled",
		"selectedFiles"
	};
	
	/**
	 * One chooser per component, reused on each click, so each dialog starts from the directory
	 * and selection of the previous one.
	 */
	protected JFileChooser fileChooser = new JFileChooser();
	
	public Component createComponent(XMLElementModel model)
	{
		MGFileChooserButton btn =  new MGFileChooserButton();
		btn.addActionListener(new EventHandler());
		
		return btn;
	}
	
	public void onAttributeUpdate(String attrName, Object value)
	{
		if(attrName.equals("open")){
			return;
		}
		
		super.onAttributeUpdate(attrName,value);
	}
	
	public String getDefaultAttrName()
	{
		return "files";
	}
	
	class EventHandler implements ActionListener
	{

		public void actionPerformed(ActionEvent e) {
			XMLElementModel model = getModel();
			
			boolean isopen = false;
			String openAtr = null;
			openAtr = model.getAttribute("open");
			if(openAtr != null){
				// Boolean.valueOf returns the shared TRUE constant for "true" in any letter case,
				// so the identity test holds there; any other text, or no attribute, gives a save
				// dialog.
				if(Boolean.valueOf(openAtr) == Boolean.TRUE){
					isopen = true;
				}
			}
			
			int option;
			if(isopen){
				option = fileChooser.showOpenDialog(getComponent());
			}else{
				option = fileChooser.showSaveDialog(getComponent());
			}
			// Cancel or closing the dialog keeps the files chosen before.
			if(option != JFileChooser.APPROVE_OPTION){
				return;
			}
			MGFileChooserButton btn = (MGFileChooserButton)getComponent();
			File[] files = fileChooser.getSelectedFiles();
			File file = fileChooser.getSelectedFile();
			// With multi-selection off, getSelectedFiles is empty, so the single selected file is
			// wrapped in a one-element array; if both are empty the button gets that empty array.
			if((files == null || files.length == 0) && file != null){
				files = new File[]{file};
			}
			btn.setFiles(files);
			fireEvent(new ComEvent(ComFileChooserButton.this,e));
			setModified(true);
		}
	}
}
