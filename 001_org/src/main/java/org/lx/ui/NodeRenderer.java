/*
 * Tree node provider that accepts every node and decorates a tree cell renderer from the node's
 * PathNode value.
 */
package org.lx.ui;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public abstract class NodeRenderer implements TreeBuilder.NodeProvider{
    
    public boolean accept(Object node) {
        return true;
    }
    
    /**
     * Expects a DefaultMutableTreeNode holding a PathNode; a null user object passes null to
     * getText and getIcon, and a null result from either leaves the renderer's current icon or
     * text unchanged.
     */
    public void decorateRenderer(DefaultTreeCellRenderer dtcRenderer, Object parent, Object node) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
        PathNode pathNode = (PathNode) treeNode.getUserObject();
        
        Object object = pathNode == null ? null : pathNode.getValue();
        
        String text = getText(parent, object);
        Icon icon = getIcon(parent, object);
       
        if(icon != null){ 
            dtcRenderer.setIcon(icon);
        }
        
        if(text != null){ 
            dtcRenderer.setText(text);
        }
    }
 
}
