/*
 * Builds a multi-page wizard dialog whose pages and button bar are ModelPane objects made from XML
 * element models. The Reader overload parses the XML, picks each page and the button bar by their
 * "id" attribute, then passes them to the array overload. That overload makes the panes, registers
 * the Cancel, Prev and Next handlers under listener names on the container, and links the handlers
 * to the finished wizard. While the wizard runs, onShowPage initializes a page on first display,
 * sets the title from it, and adds the page and the button bar to one shared ComBridge.
 */
package org.lx.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import javax.swing.JFrame;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.AbstractDUIListener;
import org.lx.gui.dui.ComBridge;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.CompositeRenders;
import org.lx.gui.dui.DefaultIORender;
import org.lx.gui.dui.DefaultListenerRender;
import org.lx.gui.dui.RenderContainer;
import org.app.util.PropertiesManager;
import org.app.util.ResourceManager;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class ModelWizard extends WizardDialog {

ModelPane buttonPane;
/**
 * One bridge is kept for the dialog's lifetime; each shown page and the button bar are added to
 * it, so it accumulates components as pages are visited.
 */
ComBridge bridge = new ComBridge();

public void onShowPage(Component pane){
    if(pane instanceof ModelPane){
        ModelPane mpane = (ModelPane) pane;
        // Pages are built lazily on their first display, and later visits reuse the already built
        // pane.
        if(!mpane.isInitialized())
            mpane.init();
        setTitle(mpane.getText());
        bridge.add(mpane.getDUIComponent());
    }
    // The constructor accepts a null button pane, so this guard keeps page display working without
    // one.
    if(buttonPane != null){
        bridge.add(buttonPane.getDUIComponent());
        buttonPane.update();
    }
}

protected void updateButtons(int pageIndex){
}

public void onSavePage(Component pane){
    if(pane instanceof ModelPane)
        ((ModelPane)pane).save();
}

public Component getButtonPanel(){
    // Unlike onShowPage, this has no null check, so a wizard built without a button pane fails
    // here.
    buttonPane.init();
    return buttonPane;
}

public ModelWizard(JFrame app, PropertiesManager props, ModelPane panes[], ModelPane buttonPane){
    super(app, props, panes);
    this.buttonPane = buttonPane;
}

public static ModelWizard createWizard(JFrame app, PropertiesManager props, Reader in, String ids[], String buttonPaneId, String resource, RenderContainer render){
    ModelWizard wizard = null;
    XMLParser parser = new XMLParser();
    // Null input or null ids yields a null wizard instead of an exception.
    if(in == null || ids == null)
        return wizard;
    XMLElementModel root = parser.parser(in);
    if(root == null)
        return wizard;
    XMLElementModel models[] = new XMLElementModel[ids.length];
    for(int i = 0; i < ids.length; i++)
        models[i] = root.getChild("id", ids[i]);
    // The button bar is looked up by id in the same root as the pages.
    XMLElementModel buttonPane = root.getChild("id", buttonPaneId);
    try{
        wizard = createWizard(app, props, models, buttonPane, resource == null ? null : new ResourceManager(resource), render);
    }catch(FileNotFoundException e){}
    return wizard;
}

public static ModelWizard createWizard(JFrame app, PropertiesManager props, XMLElementModel models[], XMLElementModel buttonModel, ResourceManager rm, RenderContainer container){
    ModelPane panes[] = new ModelPane[models.length];
    for(int i = 0; i < models.length; i++)
        panes[i] = new ModelPane(models[i], rm, container);
    AbstractCom.ListenerRender render = new DefaultListenerRender();
    ModelWizardHandler lCancel = new CancelHandler();
    ModelWizardHandler lPrev = new PrevHandler();
    ModelWizardHandler lNext = new NextHandler();
    render.addListener("CancelListener", lCancel);
    render.addListener("PrevListener", lPrev);
    render.addListener("NextListener", lNext);
    ((CompositeRenders)container).setListenerRender(render);
    ModelPane buttonPane = new ModelPane(buttonModel, rm, container);
    ModelWizard wizard = new ModelWizard(app, props, panes, buttonPane);
    // The handlers exist before the wizard does, so they are linked only now; until then their
    // null checks make clicks do nothing.
    lCancel.setWizard(wizard);
    lPrev.setWizard(wizard);
    lNext.setWizard(wizard);
    return wizard;
}

public static void main(String arg[]){
    PropertiesManager props = new PropertiesManager();
    ComFactory.createInstance();
    XMLParser parser = new XMLParser();
    // Loads the dialog definitions from the classpath; three page ids are shown in order, followed
    // by the shared button bar.
    XMLElementModel root = parser.parser(new InputStreamReader(XMLParser.class.getResourceAsStream("/magicui/dialog/dialogs.xml")));
    HashMap idComMap = new HashMap();
    DefaultIORender inRender = new DefaultIORender(idComMap);
    XMLElementModel chooseModel[] = {
        root.getChild("id", "addME.introduce"), root.getChild("id", "addME.selectType"), root.getChild("id", "addME.chooseFile")
    };
    XMLElementModel btnModel = root.getChild("id", "wizard.btnPanel");
    CompositeRenders container = new CompositeRenders();
    container.setIORender(inRender);
    ModelWizard mw = createWizard(null, props, chooseModel, btnModel, null, container);
    mw.ensureButtonPanel();
    // Because the dialog is modal, setVisible blocks until it closes, and only then does the
    // process exit.
    mw.setModal(true);
    mw.pack();
    mw.setVisible(true);
    System.exit(0);
}

/**
 * Holds the wizard reference shared by the three button handlers, each of which forwards its
 * action event to one wizard navigation call.
 */
static abstract class ModelWizardHandler extends AbstractDUIListener implements ActionListener
{
    protected WizardDialog wizard;

    public void setWizard(WizardDialog wizard)
    {
        this.wizard = wizard;
    }

    public ModelWizardHandler()
    {
    }
}

static class CancelHandler extends ModelWizardHandler
{

    public void actionPerformed(ActionEvent e){
        if(wizard != null)
            wizard.cancel();
    }

    public CancelHandler(){
    }
}
static class PrevHandler extends ModelWizardHandler
{

    public void actionPerformed(ActionEvent e){
        if(wizard != null)
            wizard.previous();
    }

    public PrevHandler(){
    }
}
static class NextHandler extends ModelWizardHandler
{

    public void actionPerformed(ActionEvent e){
        if(wizard != null)
            wizard.next();
    }

    public NextHandler(){
    }
}

}
