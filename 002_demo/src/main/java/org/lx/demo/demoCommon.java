/*
 * Shows one dialog built from demoCommon.xml. Its components start from values held in a
 * DefaultIORender, and its results go through the default result render. Every render is filled in
 * before showDialog is called.
 */
package org.lx.demo;

import java.io.InputStreamReader;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultIORender;

/**
 * a simple action to show use dui open a dialog
 *
 */
public class demoCommon
{
    public static void main(String[] args)
    {
        ComFactory comF = ComFactory.createInstance();

        CompositeRenders renders = new CompositeRenders();
        renders.setResultRender(new AbstractCom.DefaultResultRender());
        
        InputStreamReader in = new InputStreamReader(demoCommon.class.getResourceAsStream("/org/lx/demo/demoCommon.xml"));

        //initial values of the dialog components
        DefaultIORender ioRender = new DefaultIORender();
        ioRender.save("welcome", "hello, welcome you select DUIL solution:)");
        ioRender.save("welcome.enabled", Boolean.FALSE);
        ioRender.save("welcome.background", "#C2D3FC");
        
        renders.setIORender(ioRender);
        comF.showDialog(in, "id", "demoCommon", renders, null, true);
        // System.exit runs once showDialog returns, and it ends the process even though Swing's
        // event thread is still alive.
        System.exit(0);
    }
}
