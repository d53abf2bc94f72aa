/*
 * Color chooser component backed by a JColorChooser. When the model has child elements,
 * onValueUpdate replaces the preview panel with the component built from the first child.
 * inputValue stores a chosen color in the model's "color" attribute.
 */
package org.lx.gui.dui.com;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComFactory;
import org.lx.xml.XMLElementModel;

public class ComColorChooser extends AbstractCom {

    
    public Component createComponent(XMLElementModel model) {        
        return new JColorChooser();
    }
    
    public void onValueUpdate(){
        XMLElementModel model = getModel();
        JColorChooser cc = (JColorChooser)getComponent();
        if(model.getChilds() != null && model.getChilds().size() > 0){
            // The preview is reset before the child is built, so if the child yields no component,
            // the panel set to null here remains.
            cc.setPreviewPanel(null);
            ComFactory fty = ComFactory.getSingleInstance();
            AbstractCom com = 
                fty.createComponent((XMLElementModel)model.getChilds().firstElement(), getRenderContainer());
            if(com != null){
                JComponent pc = (JComponent)com.getComponent();
                if(pc != null){
                    cc.setPreviewPanel(pc);
                }
            }
        }
    }
    
    public String getDefaultAttrName(){
        return "color";
    }
    
    public void inputValue(Object color, boolean append){
        super.inputValue(color, append);
        String value = null;
        if (color instanceof Color) {
            // Masking removes alpha, e.g. opaque red (getRGB 0xFFFF0000) becomes "#ff0000". Any
            // other object is stored by its toString.
            value = "#" + Integer.toHexString(((Color) color).getRGB() & 0xffffff);
        } else
            value = color.toString();

        if (value != null) 
            getModel().addAttribute("color", value);
    }
}
