/*
 * Tree node that shows a title kept in its own property map, or the user object's text when no
 * title is set.
 */
package org.lx.ui;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class MGTreeNode extends DefaultMutableTreeNode {
  private HashMap<String, Object> properties = new HashMap<String, Object>();

  public MGTreeNode() {
    super();
  }

  public MGTreeNode(Object userObject) {
    super(userObject);
  }

  public MGTreeNode(Object userObject, boolean allowsChildren) {
    super(userObject, allowsChildren);

  }

  public String toString() {
    String s = null;
    s = getTitle();

    // A title set to null counts as no title.
    return s == null ? getUserObject().toString() : s;
  }

  public void setTitle(String s) {
    properties.put("Title", s);
  }

  public String getTitle() {
    return (String) properties.get("Title");
  }
}
