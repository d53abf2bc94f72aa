/*
 * Runs an installer wizard whose pages are described in installer.xml. The factory is created
 * first, and then the wizard is built from the XML reader, five page ids and an IO render that
 * keeps results between pages. Its button panel is ensured, and the wizard is shown modally before
 * the process exits.
 */
package org.lx.demo;

import java.io.InputStreamReader;

import org.lx.ui.ModelWizard;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultIORender;

/**
 * a simple installer example.
 * 
 */
public class installer
{

    public static void main(final String args[])
    {
        // use this instance to manager AbstractCom instance, it's necessary
        ComFactory.createInstance();
        InputStreamReader in = new InputStreamReader(installer.class
                .getResourceAsStream("/org/lx/demo/installer.xml"));
        
        // These page ids go to the wizard in this order, together with the same XML reader.
        String pages[] = new String[] {
                "readme",
                "license",
                "directory",
                "components",
                "progress"
        };

        CompositeRenders composite = new CompositeRenders();
        DefaultIORender ioRender = new DefaultIORender();
        
        //this io render use to save intermedium result.
        composite.setIORender(ioRender);

        ModelWizard wizard = ModelWizard.createWizard(
                null, 
                null,
                in , 
                pages, 
                "wizard.btnPanel",
                null,
                composite);
        wizard.ensureButtonPanel();
        
        wizard.setModal(true);
        wizard.pack();

        wizard.setVisible(true);
        System.exit(0);

    }
}
