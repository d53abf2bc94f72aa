/*
 * Runs the actions named in a component's "action" attribute: each state change reads the event
 * source's model and passes every semicolon-separated action, in order, to the root component's
 * runAction.
 */
package org.lx.gui.dui;

import org.lx.xml.XMLElementModel;

/**
 * 负责将lxml文件内绑定的action加以运行的操作
 *
 */
public class ActionDispatcher implements ComChangeListener{
    public ActionDispatcher(AbstractCom com){
        this.component = com;
    }
    
    public void stateChanged(ComEvent e) {
        AbstractCom com = (AbstractCom)e.getSource();
        XMLElementModel model = com.getModel();
        String action = model.getAttribute("action");
        if(action != null){
            runActions(com, action);
        }
        
    }

    
    /**
     * Static, so it can be called without a dispatcher instance. For example, "save;close" calls
     * runAction("save") and then runAction("close").
     */
    public static void runActions(AbstractCom com, String actions){
        String[] values = actions.split(";");
        if(values == null || values.length == 0)
            return;
        
        for(int i = 0; i < values.length; i++){
            com.getRoot().runAction(values[i]);
        }
    }
    
    private AbstractCom component;
}
