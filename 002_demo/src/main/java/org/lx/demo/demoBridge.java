package org.lx.demo;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComBridge;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultListenerRender;

/**
 * this is demo about show multi dialog use {@link ComBridge}
 *
 */
public class demoBridge 
{
    /**
     * Builds two dialogs from the same resource, picked by the ids "demoDlg1" and "demoDlg2", and
     * registers both in one ComBridge.
     */
    public static void main(String[] args)
    {
        
        ComFactory comF = ComFactory.createInstance();
        String resName = "/org/lx/demo/demoBridge.xml";
        CompositeRenders renders = new CompositeRenders();
        
        JDialog dlg1 = new JDialog();
        DefaultListenerRender listenerRender = new DefaultListenerRender();
        listenerRender.addListener("closeAction", new ExitAction());
        // The same renders go to both createComponent calls, so "closeAction" is bound to
        // ExitAction in both dialogs.
        renders.setListenerRender(listenerRender);
        
        //first create AbstractCom instance and mapping to its configure item by id
        AbstractCom mainCom = comF.createComponent(resName, "id", "demoDlg1", renders);
        
        //use ComBridge manager all AbstractCom instance
        ComBridge dialogs = new ComBridge();
        dialogs.add(mainCom);

        //show first dialog, ensure that optimal size is right
        dlg1.setContentPane((Container)mainCom.getComponent());
        dlg1.setTitle("demoDlg1");
        // Runs after setContentPane so the size is computed from the loaded content.
        dlg1.pack();
        dlg1.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg1.show();
        //this will show dialog to center of screen.
        dlg1.setLocationRelativeTo(null);
        
        

        //you can create AbstractCom instance with same configure source many times
        AbstractCom subCom = comF.createComponent(resName, "id", "demoDlg2", renders);
        // subCom comes from the same resource but another id, and sits in the same ComBridge as
        // mainCom.
        dialogs.add(subCom);


        JDialog dlg2 = new JDialog();
        dlg2.setTitle("demoDlg2");

        dlg2.setContentPane((Container)subCom.getComponent());
        dlg2.pack();
        dlg2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg2.show();
        // Both dialogs are centred on the screen, so dlg2 appears on top of dlg1.
        dlg2.setLocationRelativeTo(null);

       
    }
    

    /**
     * Ends the whole JVM, which closes every open dialog, not just the one that fired.
     */
    public static class ExitAction implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            System.out.print("close action:quit");
            System.exit(0);
        }
    }
}
