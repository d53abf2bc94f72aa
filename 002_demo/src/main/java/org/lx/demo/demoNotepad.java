/*
 * Builds a notepad window from the demoNotepad.xml description and shows it in a JFrame that ends
 * the program when it is closed.
 */
package org.lx.demo;

import java.awt.Container;
import java.io.InputStreamReader;

import javax.swing.JFrame;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;

/**
 * an simple notepad implements.
 *
 */

public class demoNotepad
{
    public static void main(String[] args)
    {
        JFrame notepad = new JFrame();

        // The path is absolute, so XMLParser.class only supplies the class loader that finds the
        // resource.
        InputStreamReader in = new InputStreamReader(org.lx.xml.XMLParser.class.getResourceAsStream("/org/lx/demo/demoNotepad.xml"));

        ComFactory comF = ComFactory.createInstance();
        AbstractCom notepadCom = comF.createComponent(in,"id", "demoNotepad", new CompositeRenders());

        notepad.setContentPane((Container) notepadCom.getComponent());
        notepad.pack();

        // Because it is set after pack, this fixed 500x600 size replaces the packed preferred
        // size.
        notepad.setSize(500, 600);
        notepad.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        notepad.show();
    }
}
