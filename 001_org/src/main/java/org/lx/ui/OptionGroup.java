/*
 * Keeps an ordered list of child option groups and settings pages and passes save or cancel down
 * to each child, recursing into nested groups in insertion order.
 */
package org.lx.ui;

import java.util.Enumeration;
import java.util.Vector;

import org.app.util.Log;

public class OptionGroup {
  private String name;
  private Vector children;
  
  public OptionGroup(String name) {
    this.name = name;
    this.children = new Vector();
  }
    
  public String getName() {
    return name;
  }
  
  /**
   * A child already present, compared by equals, is not added again; addPane applies the same rule
   * to pages.
   */
  public void addGroup(OptionGroup group) {
    if(children.indexOf(group) != -1) return;
    children.addElement(group);
    
  }
  public void addPane(SettingsPage pane) {
    if(children.indexOf(pane) != -1) return;
    children.addElement(pane);
  }
  
  public Enumeration childrenElements() {
    return children.elements();
  }
  
  /**
   * Out-of-range indexes return null instead of throwing.
   */
  public Object getChild(int index) {
    return index >= 0 && index < children.size() ? children.elementAt(index) : null;
  }
  
  public int indexOfChild(Object child) {
    return children.indexOf(child);
  }
  
  public int size() {
    return children.size();
  }
  
  /**
   * A failure in one child is logged at level 9 with that child as source and the loop goes on, so
   * the remaining children are still saved.
   */
  public void save() {
    Object o = null;
    
    for(Enumeration e=children.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      
      try {
        if(o instanceof SettingsPage) {
          ((SettingsPage)o).save();
        } else if(o instanceof OptionGroup) {
          ((OptionGroup)o).save();
        }
      } catch(Throwable t) {
        Log.log(9, o, "Error saving option pane");
        Log.logException(9, o, t);
        
      }
    }
  }
  
  /**
   * Like save, one failing child does not stop the others from being cancelled.
   */
  public void cancel() {
    Object o = null;
    
    for(Enumeration e=children.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      
      try {
        if(o instanceof SettingsPage) {
          ((SettingsPage)o).cancel();
        } else if(o instanceof OptionGroup) {
          ((OptionGroup)o).cancel();
        }
      } catch(Throwable t) {
        Log.log(9, o, "Error cancel option pane");
        Log.logException(9, o, t);
        
      }
    }
  }
}
