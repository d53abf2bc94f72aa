package org.lx.demo;

import java.io.InputStreamReader;

import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;

/**
 * show how to use dui implement international text
 *
 */
public class demoI18n
{
    public static void main(String[] args)
    {
        ComFactory comF = ComFactory.createInstance();
        InputStreamReader in = new InputStreamReader(demoI18n.class.getResourceAsStream("/org/lx/demo/demoI18n.xml"));

        CompositeRenders renders = new CompositeRenders();

        //the resource name, which specify bundle name
        renders.setResource("demoI18n", "demoI18n_res");
        
        comF.showDialog(in, "id", "demoI18n", renders, null, true);
        // Ends the JVM after showDialog returns.
        System.exit(0);
    }
}
