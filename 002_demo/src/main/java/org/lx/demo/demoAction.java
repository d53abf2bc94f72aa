package org.lx.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;

import javax.swing.JTextArea;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.AbstractDUIListener;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultListenerRender;

/**
 * this is demo about connect UI component with application.
 *
 */
public class demoAction {
    /**
     * Builds the renders, binds the "readData" handler, then shows the dialog described in
     * demoAction.xml.
     */
    public static void main(String args[])
    {
        ComFactory comF = ComFactory.createInstance();
        CompositeRenders renders = new CompositeRenders();
        
        //listenerRender provide mapping relation between handler id in
        //configure file and listener instance.
        DefaultListenerRender listenerRender = new DefaultListenerRender();
        // One readDataAction instance is registered, so every component that refers to "readData"
        // shares it.
        listenerRender.addListener("readData", new readDataAction());
        renders.setListenerRender(listenerRender);
        
        //begin show dialog
        comF.showDialog(new InputStreamReader(demoAction.class.getResourceAsStream("/org/lx/demo/demoAction.xml")), "id", "demoAction", renders, null, true);
        // Ends the JVM once showDialog returns, because live Swing threads would otherwise keep it
        // running.
        System.exit(0);
    }
    
    /**
     * this is a handler to handler action performed event
     */
    public static class readDataAction extends AbstractDUIListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            //TODO you can fetch datasource to update dialog data.
            //this demo just update dialog text area context.
            
            //find AbstractCom instance by name attribute
            AbstractCom editor = getComponent().getRoot().findChildRecursively("name", "editor");
            // Is null when no component in the tree has name "editor", and then the action does
            // nothing.
            if (editor != null)
            {
                // Throws ClassCastException if the component named "editor" is not a JTextArea.
                JTextArea area = (JTextArea)editor.getComponent();//under jtextarea is JTextArea
                area.setText("your info read from data source");
            }
        }
    }
}
