/*
 * Lets the user choose a DUI configuration file, lists the dialog elements it holds and opens the
 * one selected. FileRender turns the file chosen in a ComFileChooserButton into one DUIModel per
 * child of the XML root. ViewActionHandler, registered under the handler id "viewAction", reads
 * the selected item of the component named "dialogs" and shows that element as a dialog. Both
 * reach the factory through ComFactory.getSingleInstance, which is why main calls createInstance
 * first.
 */
package org.lx.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.AbstractDUIListener;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DUIModel;
import org.lx.gui.dui.DefaultIORender;
import org.lx.gui.dui.DefaultListenerRender;
import org.lx.gui.dui.ItemWrapper;
import org.lx.gui.dui.com.ComFileChooserButton;
import org.app.util.Log;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

/**
 * this is demo that lists the dialogs of a configure file and shows the selected one
 */
public class duilBrowser
{

    public static PipedWriter m_writer;
    public static PipedReader m_reader;

    public static void main(String[] args)
    {

        ComFactory.createInstance();
        ComFactory comF = ComFactory.getSingleInstance();

        CompositeRenders renders = new CompositeRenders();
        DefaultIORender ioRender = new DefaultIORender();
        DefaultListenerRender listenerRender = new DefaultListenerRender();

        listenerRender.addListener("viewAction", new ViewActionHandler());

        renders.setValueRender(new AbstractCom.DefaultValueRender());
        renders.setIORender(ioRender);
        renders.setListenerRender(listenerRender);
        renders.setValueRender(new FileRender());

        // begin show dialog
        comF.showDialog(
                new InputStreamReader(duilBrowser.class
                        .getResourceAsStream("/org/lx/demo/duilBrowser.xml")),
                "id", "duilBrowser", renders,
                null, true);
        System.exit(0);
    }

    public static class ViewActionHandler extends AbstractDUIListener implements
            ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {

            AbstractCom dialogs = getComponent()
                    .getRoot()
                    .findChildRecursively("name",
                            "dialogs");
            // If no component is named "dialogs", the click does nothing.
            if (dialogs != null)
            {
                Object item = dialogs
                        .getComAttribute("selectedItem");
                // A selection that is not an ItemWrapper is ignored, and that includes null when
                // nothing is selected.
                if (item instanceof ItemWrapper)
                {

                    XMLElementModel root = (XMLElementModel) ((ItemWrapper) item)
                            .getContext();
                    // A DUIModel built by FileRender keeps the dialog's XML element as its user
                    // data.
                    if (root instanceof DUIModel)
                    {
                        root = (XMLElementModel) ((DUIModel) root)
                                .getUserData();
                    }

                    // The parsed element itself is handed to showDialog, not a resource reader and
                    // an id, so the dialog is built straight from the chosen file's XML.
                    ComFactory.getSingleInstance().showDialog(root, null, null,
                            true);
                }
            }
        }
    }

    /**
     * Answers the value key "opend_file" when a ComFileChooserButton asks for it, by parsing the
     * first chosen file into an Object[] of DUIModel entries. Every other request gives null, as
     * do an empty selection, a null or childless root and an IOException.
     */
    public static class FileRender implements AbstractCom.ValueRender
    {

        @Override
        public Object getValue(AbstractCom com, Object value)
        {

            if ("opend_file".equals(value)
                    && com instanceof ComFileChooserButton)
            {

                File[] selFiles = (File[]) com
                        .getComAttribute("files");
                if (selFiles != null && selFiles.length != 0)
                {
                    // Only the first selected file is read, and any others are ignored.
                    final File f = selFiles[0];
                    // try-with-resources closes the reader on every exit, including the early
                    // return of the array.
                    try (FileReader reader = new FileReader(f))
                    {

                        XMLParser parser = new XMLParser();
                        XMLElementModel root = parser.parser(reader);
                        // A root with no child elements gives null rather than an empty array.
                        if (root != null && root.getChilds().size() != 0)
                        {

                            List<DUIModel> wrappers = new ArrayList<DUIModel>();
                            Iterator iter = root.getChilds().iterator();
                            while (iter.hasNext())
                            {
                                XMLElementModel child = (XMLElementModel) iter
                                        .next();
                                DUIModel model = null;

                                model = new DUIModel();
                                model.setUserData(child);
                                // Each entry is labelled with its child's id attribute. For
                                // example, a root holding elements with ids "a" and "b" gives a
                                // two-entry array labelled "a" then "b", in the order getChilds
                                // returns them.
                                model.setText(child
                                        .getAttribute("id"));

                                wrappers.add(model);

                            }

                            return wrappers.toArray();

                        }

                    }
                    catch (IOException ex)
                    {
                        // A missing or unreadable file is logged, and the method returns null.
                        Log.log(7, null, ex);
                    }

                }
            }

            return null;
        }

    }
}
