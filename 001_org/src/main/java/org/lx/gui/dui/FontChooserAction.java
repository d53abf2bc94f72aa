/*
 * Lets a button open the font chooser dialog and take the chosen font. The button's font is put
 * into a fresh IO render under fontChooser, and the dialog is shown with that render. After
 * showSysDialog returns, the same key is read back into the button's font.
 */
package org.lx.gui.dui;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public class FontChooserAction implements ActionListener {

    Window owner;
    
    public FontChooserAction(Window owner){this.owner = owner;}
    
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if(source instanceof AbstractButton){
			AbstractButton button = (AbstractButton)source;
			ComFactory comFactory = ComFactory.getSingleInstance();
			AbstractCom.IORender ioRender = new DefaultIORender();
			// The key matches the id of the element that FontChooserPanel builds its tree from.
			ioRender.save("fontChooser", button.getFont());
			CompositeRenders renders = new CompositeRenders();
			renders.setIORender(ioRender);
			renders.setResultRender(new AbstractCom.DefaultResultRender());
			comFactory.showSysDialog("FontChooserDialog", renders, owner, true);
			button.setFont((Font)ioRender.load("fontChooser"));
		}
	}

}
