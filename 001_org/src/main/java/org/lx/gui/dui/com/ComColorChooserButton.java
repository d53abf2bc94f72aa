/*
 * Color-well button whose click opens the "ColorChooserDialog" system dialog. The current color
 * goes in through a map under "colorChooser" wrapped in a DefaultIORender. After the dialog
 * returns, the same entry is written back to the well, and a ComEvent is fired and the component
 * marked modified. This class's EventHandler is the only listener attached; the inherited change
 * handling is not installed.
 */
package org.lx.gui.dui.com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.lx.ui.MGColorWellButton;
import org.lx.gui.dui.ComEvent;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultIORender;
import org.lx.xml.XMLElementModel;

public class ComColorChooserButton extends ComButton {

    public Component createComponent(XMLElementModel model) {
        MGColorWellButton b = new MGColorWellButton(Color.white);
        b.addActionListener(new EventHandler());
        return b;
    }

    public String getDefaultAttrName() {
        return "selectedColor";
    }
    
    protected void applyVisibility(){
        super.applyVisibility();
        
        MGColorWellButton b = (MGColorWellButton) getComponent();
    }

    class EventHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            MGColorWellButton colorWell = (MGColorWellButton) getComponent();
            ComFactory fty = ComFactory.getSingleInstance();

            HashMap map = new HashMap();
            map.put("colorChooser", colorWell.getSelectedColor());
            DefaultIORender dr = new DefaultIORender(map);
            Frame owner = JOptionPane.getFrameForComponent(colorWell);

            CompositeRenders cr = new CompositeRenders();
            cr.setIORender(dr);
            cr.setResultRender(new DefaultResultRender());

            fty.showSysDialog("ColorChooserDialog", cr, owner, true);

            // Reading the map right after showSysDialog relies on that call returning only once
            // the dialog is done. If the dialog leaves the entry untouched, the original color is
            // set again.
            colorWell.setSelectedColor((Color) map.get("colorChooser"));
            fireEvent(new ComEvent(ComColorChooserButton.this, e));
            setModified(true);
        }

    }
}
