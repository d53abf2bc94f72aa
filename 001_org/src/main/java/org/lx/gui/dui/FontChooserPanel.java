/*
 * Builds a font chooser from an XML layout stored beside the class and keeps a preview in step
 * with the choices. The constructor sets up an IO render over the models map, a listener render
 * and a default result render. It registers option lists for font families and sizes, then builds
 * the component tree from the layout's fontChooser element. Edits reach updateFont through a
 * single UpdateListener, which rebuilds selectedFont from the fields and effect buttons.
 * refreshPreview then saves that font to the render and reloads the preview component.
 * setSelectedFont pushes a font the other way, into the fields.
 */
package org.lx.gui.dui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.app.util.ClassUtil;
import org.app.util.Log;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class FontChooserPanel extends JPanel {

    /**
     * Stays null until updateFont runs with an effect component present, or until setSelectedFont
     * receives a font. refreshPreview does nothing while it is null.
     */
    protected Font selectedFont;

    protected Paint foregroundPaint;

    protected Paint backgroundPaint;

    public XMLElementModel getModel(){
        return root == null ? null : root.getModel();
    }
    
    /**
     * Reads the current state straight from the components found by id. If either the family or
     * the size component is missing, only the preview refresh happens.
     */
    public void updateFont(){
        AbstractCom effectCom = root.findChildRecursively("effect");
        AbstractCom fontCom = root.findChildRecursively("selectedFontFamily");
        AbstractCom sizeCom = root.findChildRecursively("selectedFontSize");
        AbstractCom foregroundCom = root.findChildRecursively("Foreground");
        AbstractCom backgroundCom = root.findChildRecursively("Background");
        Paint paint = null;
        if(fontCom != null && sizeCom != null){
            // Both components are cast to text components, so the layout must supply text fields
            // for these ids.
            String fontFamily = ((JTextComponent)fontCom.getComponent()).getText();
            String fontSize = ((JTextComponent)sizeCom.getComponent()).getText();
            HashMap attributes = new HashMap();
            if(fontFamily != null && fontFamily.length() != 0)
                attributes.put(TextAttribute.FAMILY, fontFamily);
            // The text must contain only digits and at most one dot and end in a digit, so "10.5"
            // becomes 10.5f. "12.", "1.2.3" or "" is skipped and the default size applies.
            if(fontSize != null && fontSize.matches("\\d*\\.?\\d+"))
                attributes.put(TextAttribute.SIZE, Float.valueOf(fontSize));
            paint = null;
            // Each color comes from the component's selectedColor property and is also kept in the
            // paint fields for the getters.
            if(foregroundCom != null){
                paint = (Paint)foregroundCom.getPropValue("selectedColor");
                setForegroundPaint(paint);
                attributes.put(TextAttribute.FOREGROUND, paint);
            }
            if(backgroundCom != null){
                paint = (Paint)backgroundCom.getPropValue("selectedColor");
                setBackgroundPaint(paint);
                attributes.put(TextAttribute.BACKGROUND, paint);
            }
            // The Font is built only inside this branch, so without an effect component the
            // attributes gathered above are dropped.
            if(effectCom != null){
                Iterator iterator = effectCom.getChildren();
                boolean selected = false;
                String name = null;
                while(iterator.hasNext()){
                    AbstractCom abstractCom = ((AbstractCom)iterator.next());
                    selected = ((AbstractButton)abstractCom.getComponent()).isSelected();
                    name = abstractCom.getAttribute("name");
                    // Only these four names change attributes. A child that has another name, or
                    // is not selected, adds nothing.
                    if("Italic".equals(name) && selected){
                        attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
                    }else if("Bold".equals(name) && selected){
                        attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
                    }else if("Underline".equals(name) && selected){
                        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                    }else if("StrikeThrough".equals(name) && selected){
                        attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
                    }
                }
                selectedFont = new Font(attributes);           
            }
        }
        refreshPreview();
    }
    
    /**
     * ioRender wraps this same map, so the option lists added in the constructor sit beside the
     * values the render saves.
     */
    HashMap models = new HashMap();

    AbstractCom root;

    AbstractCom.IORender ioRender;

    UpdateListener listener;

    /**
     * A single instance serves every registered listener id and ignores events while inactive.
     */
    public class UpdateListener implements ActionListener, ChangeListener,
            DocumentListener {
        /**
         * Starts inactive, and only setSelectedFont turns it on. Until that first call, edits do
         * not rebuild the font.
         */
        protected boolean active = false;

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }

        public void actionPerformed(ActionEvent event) {
            if (isActive())
                updateFont();
        }

        public void stateChanged(ChangeEvent event) {
            if (isActive())
                updateFont();
        }

        public void removeUpdate(DocumentEvent event) {
            if (isActive())
                updateFont();
        }

        public void insertUpdate(DocumentEvent event) {
            if (isActive())
                updateFont();
        }

        public void changedUpdate(DocumentEvent event) {
            if (isActive())
                updateFont();
        }

    }

    public FontChooserPanel() {
        super(new BorderLayout());
        ComFactory comFactory = ComFactory.getSingleInstance();
        ioRender = new DefaultIORender(models);
        DefaultListenerRender listenerRender = new DefaultListenerRender();
        
        CompositeRenders renders = new CompositeRenders();
        renders.setIORender(ioRender);
        renders.setListenerRender(listenerRender);
        renders.setResultRender(new AbstractCom.DefaultResultRender());
        
        XMLElementModel model = ComFactory
                .buildSubItemModel(GraphicsEnvironment
                        .getLocalGraphicsEnvironment()
                        .getAvailableFontFamilyNames());
        ComFactory.addModel(models, "fontFamily", model);
        
        model = ComFactory.buildSubItemModel(new String[] { "5", "6", "7",
                "8", "9", "10", "12", "14", "16", "18", "24", "48", "72" });
        ComFactory.addModel(models, "fontSizes", model);
        
        // All ten ids share one listener, so any of these events leads to the same updateFont.
        listener = new UpdateListener();
        listenerRender.addListener("ItalicListener", listener);
        listenerRender.addListener("BoldListener", listener);
        listenerRender.addListener("SubscriptListener", listener);
        listenerRender.addListener("UnderlineListener", listener);
        listenerRender.addListener("SuperscriptListener", listener);
        listenerRender.addListener("StrikeThroughListener", listener);
        listenerRender.addListener("BackgroundListener", listener);
        listenerRender.addListener("ForegroundListener", listener);
        listenerRender.addListener("fontFamilyListener", listener);
        listenerRender.addListener("fontSizeListener", listener);
        
        InputStreamReader reader = null;
        XMLParser parser = new XMLParser();
        XMLElementModel elementModel = null;
        // The layout resource name is this class's resource path plus .xml, loaded relative to the
        // class.
        reader = new InputStreamReader(getClass().getResourceAsStream(
                new StringBuffer().append(ClassUtil.getResourcePath(getClass())).append(".xml")
                        .toString()));
        try {
            elementModel = parser.parser(reader);
        } finally {
            // The reader is closed even if parsing throws. A failure to close is only logged.
            try {
                reader.close();
            } catch (IOException e) {
                Log.log(7, this, e);
            }
        }
        if (elementModel != null) {
            // Only the element whose id is fontChooser is built. If creation gives null, the panel
            // is left empty.
            root = comFactory.createComponent(elementModel.getChild("id",
                    "fontChooser"), renders);
            if (root != null)
                add(root.getComponent());
        }
        // selectedFont is still null at this point, so this call changes nothing during
        // construction.
        refreshPreview();
    }

    protected void refreshPreview(){
        if(selectedFont != null){
            // The font reaches the preview by being saved under preview.font and then reloading
            // the preview component from the render.
            ioRender.save("preview.font", selectedFont);
            AbstractCom abstractCom = root.findChildRecursively("preview");
            if(abstractCom != null)
                abstractCom.loadFromRender();
        }
    }
    
    public Font getSelectedFont() {
        return selectedFont;
    }

    /**
     * Saves italic, bold, family and size under the keys that updateFont reads back, then reloads
     * the whole tree from the render.
     */
    public void setSelectedFont(Font selectedFont) {
        this.selectedFont = selectedFont;
        if(this.selectedFont != null){
            ioRender.save("Italic", new Boolean(this.selectedFont.isItalic()));
            ioRender.save("Bold", new Boolean(this.selectedFont.isBold()));
            ioRender.save("selectedFontFamily", this.selectedFont.getFamily());
            // Font.getSize gives a whole number, so a fractional size such as 10.5 is not kept
            // exactly.
            ioRender.save("selectedFontSize", new Integer(this.selectedFont.getSize()));
            // The listener is off during the reload so that each programmatic field change does
            // not trigger updateFont. Turning it on afterwards also enables user edits.
            listener.setActive(false);
            root.loadFromRenderRecursively();
            listener.setActive(true);
        }
        refreshPreview();
    }

    public Paint getForegroundPaint() {
        return foregroundPaint;
    }

    public void setForegroundPaint(Paint foregroundPaint) {
        this.foregroundPaint = foregroundPaint;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public void setBackgroundPaint(Paint backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
    }
}
