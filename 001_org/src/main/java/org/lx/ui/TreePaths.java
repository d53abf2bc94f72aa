/*
 * Helpers for Swing trees: toTreePath builds the root-to-node path by walking parent links, and
 * findPath searches depth-first, parent before children, for the first node a NodeMatcher accepts.
 * The matcher both tests nodes and decides which subtrees are searched.
 */
package org.lx.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreePaths
{
    public static interface NodeMatcher
    {

        /**
         * Receives the search value passed to findPath unchanged, so its meaning is up to the
         * implementation.
         */
        public abstract boolean matches(DefaultMutableTreeNode defaultmutabletreenode, Object obj);

        public abstract boolean shouldDescend(DefaultMutableTreeNode defaultmutabletreenode);
    }


    public static TreePath toTreePath(TreeNode node)
    {
        List nodes;
        // Collects nodes leaf-first; for root, A, B with B given, the list is B, A, root, reversed
        // to root, A, B.
        for(nodes = new ArrayList(); node != null; node = node.getParent())
            nodes.add(node);

        Collections.reverse(nodes);
        return new TreePath(nodes.toArray());
    }

    public static TreePath findPath(TreePath path, Object stuff, NodeMatcher matcher)
    {
        TreePath foundPath = null;
        // Every node reached must be a DefaultMutableTreeNode, or the cast throws
        // ClassCastException.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        if(matcher.matches(treeNode, stuff))
        {
            // The result is rebuilt from the node's own parents, so it always starts at the real
            // root even if the given path started lower.
            foundPath = toTreePath(treeNode);
        } else
        if(treeNode.getChildCount() > 0 && matcher.shouldDescend(treeNode))
        {
            TreePath subPath = null;
            Enumeration enumeration = treeNode.children();
            DefaultMutableTreeNode child;
            do
            {
                if(!enumeration.hasMoreElements())
                    break;
                child = (DefaultMutableTreeNode)enumeration.nextElement();
                subPath = path.pathByAddingChild(child);
                foundPath = findPath(subPath, stuff, matcher);
            } while(foundPath == null);
        }
        return foundPath;
    }

}
