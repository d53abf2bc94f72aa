/*
 * Builds a two-column form on a GridBagLayout: label-and-field rows, full-width rows, separators
 * and titled section dividers. Every add method takes its grid row from the shared counter y and
 * then increments it, so rows appear in call order. activate and deactivate flip an active flag
 * and run their hooks only when the flag actually changes.
 */
package org.lx.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

public class FormPanel extends JPanel {

  protected boolean active;
  protected GridBagLayout layout; 
  /**
   * Next free grid row; a nonzero value means at least one row has been added.
   */
  protected int y;
  
  private String name;

  public static interface Action {
    public void run();
  }
 
  protected EventListenerList listenerList = new EventListenerList(); 
  
  public FormPanel(String name) {
    this.name = name;
    layout = new GridBagLayout();
    setLayout(layout);
  }
  
  /**
   * Returns the name given to the constructor, held in this class's own field rather than in the
   * Component name.
   */
  public String getName(){
      return name;
  }
  
  public Component asComponent(){
      return this;
  }
  
  /**
   * Repeated calls while already active do nothing, so onActivate runs once per inactive-to-active
   * change.
   */
  public void activate() { 
    if (!active) {
      active = true;
      onActivate();
    }
  }
 
  public void deactivate() { 
    if (active) {
      active = false;
      onDeactivate();
    } 
  }

  
    public void addLabeledRow(
            String label, Component component) {
        JLabel jLabel = new JLabel(label);
        jLabel.setBorder(new EmptyBorder(0, 0, 0, 12));
        addRow(jLabel, component, GridBagConstraints.BOTH);
    }
  
    public void addLabeledRow(String label, Component component, int orientation) {
        JLabel jLabel = new JLabel(label);
        jLabel.setBorder(new EmptyBorder(0, 0, 0, 12));
        addRow(jLabel, component, orientation);
    }
  

  public void addRow(Component component1, Component component2) {
    addRow(component1, component2, GridBagConstraints.BOTH);
  }

  /**
   * Column 0 gets weightx 0 and always fills its cell; column 1 gets weightx 1, so all extra width
   * goes to the second component, whose fill is the given orientation, e.g.
   * GridBagConstraints.HORIZONTAL to stretch only across.
   */
  public void addRow(Component component1, Component component2,
          int orientation) {
      
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = y++;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets = new Insets(1, 0, 1, 0);
    c.fill = GridBagConstraints.BOTH;
    layout.setConstraints(component1, c);
    add(component1);
    c.fill = orientation;
    c.gridx = 1;
    c.weightx = 1;

    layout.setConstraints(component2, c);
    add(component2);
  }
 
  /**
   * Spans every column and keeps its preferred size, pinned to the left edge because fill is NONE
   * and anchor is WEST.
   */
  public void addFullRow(Component component) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = y++;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;

    c.weightx = 1;
    c.insets = new Insets(1, 0, 1, 0);
    layout.setConstraints(component, c);
    add(component);
  }
   
  public void addSeparator() {
    // Before any row except the first, a 6-pixel strut is added as its own full row, so the
    // separator uses two rows there.
    if (y != 0) {
      addFullRow(Box.createVerticalStrut(6));
    }
    
    JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
    
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = y++;
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.insets = new Insets(1, 0, 1, 0);
    layout.setConstraints(separator, c);
    add(separator);
  }
 
    public void addSectionTitle(
            String sectionTitle) {
        if (y != 0) {
            addFullRow(Box.createVerticalStrut(6));
        }
 
        Box hb = new Box(
                BoxLayout.X_AXIS);
 
        Box vb = new Box(
                BoxLayout.Y_AXIS);
        vb.add(Box.createGlue()); 
        vb.add(new JSeparator(
                JSeparator.HORIZONTAL));
        vb.add(Box.createGlue()); 
        hb.add(vb); 
        JLabel label = new JLabel(sectionTitle);
        // Capping the label at its preferred size leaves all spare width to the two separator
        // boxes on either side of the title; the glue around each separator centers it vertically
        // against the label.
        label.setMaximumSize(label.getPreferredSize()); 
        hb.add(label); 
        vb = new Box(
                BoxLayout.Y_AXIS);
        vb.add(Box.createGlue()); 
        vb.add(new JSeparator(
                JSeparator.HORIZONTAL));
        vb.add(Box.createGlue()); 
        hb.add(vb); 
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y++;
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.insets = new Insets(1, 0, 1, 0);
        layout.setConstraints(hb, c);
        add(hb);
    }
 
  protected void onActivate() { 
  } 
 
  protected void onDeactivate() { 
  } 
 
  public void addDocumentListener(DocumentListener listener) {
    // Listeners are kept under DocumentListener.class in the protected listenerList, where
    // subclasses can reach them.
    listenerList.add(
            DocumentListener.class, listener);
  }
}
