/*
 * Drives a lazily loaded JTree whose nodes are DefaultMutableTreeNodes carrying PathNode user
 * objects, each holding a type Key, a value and its parent PathNode. An id model lists, for each
 * type id, the ids of NodeProviders registered here; when a node is about to expand,
 * ExpandListener calls loadChildren, which asks those providers for children, wraps them as nodes
 * and hands them to syncNodesGrouped on the event thread, which overwrites the node's existing
 * children in place. Nodes that can expand carry a "connecting..." placeholder child until loaded.
 * NodeRenderer draws icons and text from the id model, and PopupListener builds right-click menus
 * through MenuFactory from the type model.
 */
package org.lx.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.app.util.PropertiesManager;
import org.app.util.ResourceManager;
import org.app.util.TextUtil;
import org.lx.xml.XMLElementModel;

public class TreeBuilder {
  JTree tree;
  /**
   * Entries looked up by their "id" attribute, the type Key's string form; they give icon and text
   * for rendering and list provider ids as children.
   */
  XMLElementModel idModel;
  /**
   * Entries looked up by their "type" attribute, the Key's class name, whose children name the
   * popup menu definitions.
   */
  XMLElementModel typeModel;
  DefaultMutableTreeNode rootNode;
  ImageBank iconLoader;
  ResourceManager resources;
  PropertiesManager properties;

  /**
   * Providers are stored under the key as registered, but getType looks them up by the key's
   * String form, so only providers registered under String keys are found.
   */
  private HashMap providers = new HashMap();
  
  public TreeBuilder(
      JTree tree,
      DefaultMutableTreeNode root,
      XMLElementModel idModel,
      XMLElementModel typeModel,
      PropertiesManager properties,
      ResourceManager resources,
      ImageBank iconLoader) {
    this.tree = tree;
    this.idModel = idModel;
    this.rootNode = root;
    this.typeModel = typeModel;
    this.properties = properties;
    this.resources = resources;
    this.iconLoader = iconLoader;

    setup();
  }
  
  /**
   * Each call adds another renderer, mouse listener and expansion listener, so the constructor's
   * single call is the one needed. The root gets a placeholder child when its type lists providers
   * in the id model, so the tree shows it as expandable before anything is loaded.
   */
  public void setup() {
    NodeRenderer renderer = new NodeRenderer(this);
    tree.setCellRenderer(renderer);
    tree.addMouseListener(new PopupListener(this));
    tree.addTreeWillExpandListener(new ExpandListener());
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    PathNode node = (PathNode)rootNode.getUserObject();
    String typeName = node.getType().toString();
    if(typeName != null) {
      // This local shadows the field and holds the root type's entry from the id model, not from
      // the type model.
      XMLElementModel typeModel = idModel.getChild("id", typeName);
      if(typeModel != null) {
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        model.nodeChanged(rootNode);
      }
      // The number of provider entries listed for the root type; zero when the type has no entry.
      int childrenCount = typeModel == null ? 0 : typeModel.getChildsSize();
      if(childrenCount > 0) {
        DefaultMutableTreeNode placeholder  = 
          new DefaultMutableTreeNode(
              new PathNode(Key.DEFAULT, "connecting...", (PathNode)rootNode.getUserObject()));
        rootNode.add(placeholder);
      }
    }
  }

  public void register(Object key, NodeProvider provider) {
    providers.put(key, provider);
  }

  public void registerAll(Map providers) {
    this.providers.putAll(providers);
  }

  public NodeProvider getType(Object key) {
    return (NodeProvider)providers.get(key.toString());
  }

  /**
   * Wraps the provider's values as nodes under nodeValue, then overwrites the children of
   * nodeValue with them, grouped by the value resolved below.
   */
  public void addNodes(NodeProvider p, Collection nodeValues, Object nodeValue) {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode)nodeValue;
    Collection nodes = createNodeData(p, nodeValues, (PathNode)node.getUserObject());
    
    Key type = ((PathNode)node.getUserObject()).getType();
    String groupBy = null;
    // Grouping takes three lookups: "<Key class name>.group" gives a group name, that name gives a
    // provider name, and "<provider>.text" gives the grouping value; e.g. "a.B.group=g", "g=p" and
    // "p.text=name" yield "name". Any missing step leaves groupBy null.
    if(type != null) {
      String groupName = properties.getProperty(type.getClass().getName() + ".group");
      if(groupName != null) {
        String groupProvider = properties.getProperty(groupName);
        if(groupProvider != null) {
          groupBy = properties.getProperty(groupProvider + ".text");
        }
      }
    }
    syncNodesGrouped(tree, node, nodes, groupBy, new FilterAdapter(), new FilterAdapter());
  }
  
  protected DefaultMutableTreeNode createNode(Object value, Key type, PathNode parentNode) {
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode();
    // Each new PathNode links to the parent's PathNode, the chain that findValueOfType walks
    // upward.
    PathNode userObject = new PathNode(type, value, parentNode);
    treeNode.setUserObject(userObject);
    return treeNode;
  }
  
  protected Collection createNodeData(
      NodeProvider p, 
      Collection values, PathNode parentNode) {
    Collection nodes = new ArrayList(values.size());
    Object o = null;
    
    for(Iterator i = values.iterator(); i.hasNext(); ) {
      o = i.next();
      DefaultMutableTreeNode node = createNode(o, p.getType(o), parentNode);
      nodes.add(node);
    }
    
    return nodes;
  }

  /**
   * Has an empty body; calling it changes nothing.
   */
  public void populateNode(DefaultMutableTreeNode node, Collection children) {
  }
  
  /**
   * Supplies children, type, icon, text and renderer decoration for one kind of node; its accept
   * decides, through FilterAdapter, whether a node gets a placeholder and so can expand.
   */
  public static interface NodeProvider extends Filter, TextUtil.KeyFunction {
    public Collection getChildren(Object parent);
    public void decorateRenderer(DefaultTreeCellRenderer renderer, Object parent, Object value);
    public Key getType(Object node);
    public Icon getIcon(Object parent, Object node);
    public String getText(Object parent, Object node);
  }
  
  public static class NodeRenderer extends DefaultTreeCellRenderer {
    private final TreeBuilder builder;
    
    public NodeRenderer(TreeBuilder builder) {
      this.builder = builder;
    }

    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
      // The superclass returns this renderer configured for the cell, so the cast below yields the
      // same object.
      Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      NodeRenderer renderer =(NodeRenderer)c;
      Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
      String text = null;

      if(userObject instanceof PathNode) {
        PathNode node = (PathNode)userObject;
        // Untyped nodes, such as the group headers made by syncNodesGrouped, show their toString.
        if(node.getType() == null) {
          text = userObject.toString();
        } else {
          String type = node.getType().toString();
          XMLElementModel xme = null;
          Icon icon = null;
          
          xme = builder.idModel.getChild("id", type);
          if(xme != null) {
            String iconName = xme.getAttribute("icon");
            if(iconName != null) {
              icon = builder.iconLoader.getCachedIcon(iconName);
              renderer.setIcon(icon);
            }
            text = xme.getAttribute("text");
          }
          
          // The provider may adjust the renderer after the id-model icon is set, but the id-model
          // text, when present, is applied after the decoration and replaces any text the provider
          // set.
          NodeProvider provider = builder.getType(node.getType());
          if(provider != null) {
            TreeNode parent = ((DefaultMutableTreeNode)value).getParent();
            provider.decorateRenderer((DefaultTreeCellRenderer)c, parent, value);
          }
        }
      } else if(userObject != null){
        text = userObject.toString();
      }
      if(text != null) {
        renderer.setText(text);
      }

      return c;
    }

  }
  
  /**
   * Unwraps a tree node's PathNode and delegates to the provider registered for its type,
   * answering false or null when there is no PathNode or no provider.
   */
  public class FilterAdapter implements Filter, TextUtil.KeyFunction {
    public boolean accept(Object node) {
      DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode)node;
      Object uo = mutableNode.getUserObject();
      boolean okay = false;
      if(uo instanceof PathNode) {
        PathNode pathNode = (PathNode)uo;
        NodeProvider provider = getType(pathNode.getType());
        if(provider != null) {
          okay = provider.accept(pathNode.getValue());
        }
      }
      return okay;
    }

    public Object keyOf(Object node, Object value) {
      DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode)node;
      Object uo = mutableNode.getUserObject();
      Object key = null;
      if(uo instanceof PathNode) {
        PathNode pathNode = (PathNode)uo;
        NodeProvider provider = getType(pathNode.getType());
        if(provider != null) {
          key = provider.keyOf(pathNode, value);
        }
      }
      return key;
    }
  }

  /**
   * Same sync with no grouping value and no key function.
   */
  public static void syncNodes(JTree tree, DefaultMutableTreeNode parent, Collection values, Filter filter) {
    syncNodesGrouped(tree, parent, values, null, null, filter);
  }
  
  /**
   * Reuses the parent's child nodes instead of replacing them: first the child count is made one
   * per group plus one per value, then children are overwritten in order, group headers first and
   * every value after them. For example with 3 values, 2 groups and 1 existing child, delta is 3 +
   * 2 - 1 = 4, so 4 placeholders are added, giving 5 children. Values must be
   * DefaultMutableTreeNodes, since only their user objects are copied onto the reused children.
   */
  public static void syncNodesGrouped(JTree tree, DefaultMutableTreeNode parent, Collection values, Object valueForProvider, TextUtil.KeyFunction keyFunction, Filter nodeFilter) {
    HashMap groups = TextUtil.groupBy(values, valueForProvider, keyFunction);
    int groupCount = groups.size();
    int childCount = parent.getChildCount();
    int delta = values.size() + groupCount - childCount;
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel(); 
    // add or remove placeholder children until there is one per group and per value
    for(int i=Math.abs(delta); i>0; --i) {
      if(delta > 0) {
        PathNode pathNode = (PathNode)parent.getUserObject();
        MutableTreeNode placeHolder = new DefaultMutableTreeNode(
            new PropertyMap(Key.DEFAULT, null, pathNode));
        parent.add(placeHolder);
      } else if(parent.getChildCount() > 0) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(0);
        model.removeNodeFromParent(child);
      }
    }

    DefaultMutableTreeNode child = null;
    DefaultMutableTreeNode newNode = null;
    PathNode pathNode = null;
    int j = 0;
    Iterator valueIterator=null;
    Object key = null;

    for(Iterator i = groups.keySet().iterator(); i.hasNext(); ) {
      key = i.next();
      // Each group header gets an untyped PathNode whose value is the group key, then recursively
      // receives its group's values with no further grouping value.
      child = (DefaultMutableTreeNode)parent.getChildAt(j);
      Collection groupValues = (Collection)groups.get(key); 
      pathNode = new PathNode(null, null);
      child.setUserObject(pathNode);

      pathNode.setType(null);
      pathNode.setValue(key);
      
      syncNodesGrouped(tree, child, groupValues, null, keyFunction, nodeFilter);
      ++j;
    }
    
    for(valueIterator=values.iterator(); valueIterator.hasNext(); j++) {
      child = (DefaultMutableTreeNode)parent.getChildAt(j);
      newNode = (DefaultMutableTreeNode)valueIterator.next();
      child.setUserObject(newNode.getUserObject());
      // An accepted value gets a placeholder when it has no children, so it can be expanded; a
      // rejected one loses all children and shows as a leaf. An accepted node keeps the children
      // it already has.
      if(nodeFilter.accept(newNode)) {
        if(child.getChildCount() == 0) {
          pathNode = (PathNode)child.getUserObject();
          DefaultMutableTreeNode placeHolder = new DefaultMutableTreeNode(
              new PropertyMap(Key.DEFAULT, "connecting...", pathNode));
          child.add(placeHolder);
        }
      } else if(child.getChildCount() > 0) {
        child.removeAllChildren();
      }
    }
    // An empty result still leaves one "connecting..." child, so the parent keeps its expand
    // handle.
    if(parent.getChildCount() == 0) {
      DefaultMutableTreeNode placeHolder = new DefaultMutableTreeNode(
          new PropertyMap(Key.DEFAULT, "connecting...", (PathNode)parent.getUserObject()));
      parent.add(placeHolder);
    }
    // One structure-changed event covers the additions and overwrites made directly on the nodes
    // above.
    model.nodeStructureChanged(parent);
  }

  protected TreePath findPath(TreePath treePath, Object value, TreePaths.NodeMatcher matcher) {
    return TreePaths.findPath(treePath, value, matcher);
  }

  public TreeNode getRootNode() {
    return rootNode;
  }

  public void expandNode(DefaultMutableTreeNode node) {
    TreePath treePath = TreePaths.toTreePath(node);
    tree.expandPath(treePath);
  }


  /**
   * Returns the type Key of the node's PathNode, or null for anything that is not a
   * DefaultMutableTreeNode; a tree node must carry a PathNode, or the cast fails.
   */
  public static Key accept(Object node) {
    Key type = null;
    if(node instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode tn = (DefaultMutableTreeNode)node;
      PathNode pathNode = (PathNode)tn.getUserObject();
      type = pathNode.getType();
    }
    return type;
  }
  
  public static Object getValue(Object node) {
    Object o = null;
    if(node instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode tn = (DefaultMutableTreeNode)node;
      PathNode pathNode = (PathNode)tn.getUserObject();
      o = pathNode.getValue();
    }
    return o;
  }
  
  /**
   * Walks from the node's PathNode up through its parents to the first whose type is an instance
   * of the given type's class and returns that value, or null when none matches; type must not be
   * null.
   */
  public static Object findValueOfType(Object node, Key type) {
    Object o = null;
    PathNode pathNode = null;
    DefaultMutableTreeNode tn = (DefaultMutableTreeNode)node;
    pathNode = (PathNode)tn.getUserObject();
    while(pathNode != null && !type.getClass().isInstance(pathNode.getType())) {
      pathNode = pathNode.getParent();
    }
    return pathNode == null ? null : pathNode.getValue();
  }
  
  /**
   * Stores data as the value of the node's PathNode and returns nothing; objects that are not
   * DefaultMutableTreeNodes are ignored.
   */
  public static void keyOf(Object node, Object data) {
    if(node instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode tn = (DefaultMutableTreeNode)node;
      PathNode pathNode = (PathNode)tn.getUserObject();
      pathNode.setValue(data); 
    }
  }
  
  /**
   * Gathers children from every provider listed under the node type's id-model entry, in entry
   * order, skipping ids with no registered provider or with null children. Returns early when the
   * node is untyped, its type has no entry, or the entry has no child list.
   */
  public void loadChildren(DefaultMutableTreeNode curNode) {
    Key key = null;
    PathNode userObject = (PathNode)curNode.getUserObject(); 
    NodeProvider provider = null;
    Collection children = null;
    Collection allChildren = null;
    String type = null;
    XMLElementModel typeNode = null;
    Collection keys  = null;

    key = userObject.getType();
    if(key != null) {
      type = key.toString();
      typeNode = idModel.getChild("id", type);
      if(typeNode != null) {
        keys  = typeNode.getChilds();
        if(keys != null) {
          allChildren = new ArrayList();
          for(Iterator i=keys.iterator(); i.hasNext(); ) {
            XMLElementModel xe = (XMLElementModel)i.next();
            String providerName = xe.getAttribute("id");
            provider = getType(providerName);
            if(provider == null) continue;
            children = provider.getChildren(curNode);
            if(children == null) continue;
            allChildren.addAll(createNodeData(provider, children, (PathNode)curNode.getUserObject()));
          }
        } else {
          return;
        }
      } else {
        return;
      }
    } else {
      return;
    }
    
    final Collection allChildren_ = allChildren;
    final Key key_ = key; 
    // The sync is posted to the event thread, so the structure-changed event fired at the end of
    // this method reports the node before the sync; the sync fires its own event when it runs.
    SwingUtilities.invokeLater(new Runnable(){
      public void run() {
        String groupBy = null;
        if(key_ != null) {
          // Same three-step grouping lookup as addNodes, keyed by the node's Key class.
          String groupName = properties.getProperty(key_.getClass().getName() + ".group");
          if(groupName != null) {
            String groupProvider = properties.getProperty(groupName);
            if(groupProvider != null) {
              groupBy = properties.getProperty(groupProvider + ".text");
            }
          }
        }
        syncNodesGrouped(tree, curNode, allChildren_, groupBy, new FilterAdapter(), new FilterAdapter());
      }
    });
    
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel(); 
    model.nodeStructureChanged(curNode);
  }
  
  /**
   * Reloads the parent of the first path matching value, so the match and its siblings are
   * refreshed; refreshChildrenOf below reloads the match itself. Nothing happens when no path
   * matches.
   */
  public void reloadChildrenOf(Object value, TreePaths.NodeMatcher matcher) {
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    TreeNode parent = (TreeNode)model.getRoot(); 
    TreePath fullPath = TreePaths.toTreePath(parent);
    TreePath found = findPath(fullPath, value, matcher);
    if(found != null) {
      TreePath parentPath = found.getParentPath();
      DefaultMutableTreeNode lastParent = (DefaultMutableTreeNode)parentPath.getLastPathComponent(); 
      loadChildren(lastParent);
    }
  }

  public class ExpandListener implements TreeWillExpandListener {

    public void treeWillCollapse(TreeExpansionEvent event) {
    }

    /**
     * Loading runs before the expansion takes effect, so the placeholder is replaced by provider
     * children.
     */
    public void treeWillExpand(TreeExpansionEvent event) {
      TreePath path = event.getPath();
      DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)path.getLastPathComponent();
      loadChildren(lastNode);
    }
    
  }
  public void refreshChildrenOf(Object value, TreePaths.NodeMatcher matcher) {
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    TreeNode parent = (TreeNode)model.getRoot(); 
    TreePath fullPath = TreePaths.toTreePath(parent);
    TreePath found = findPath(fullPath, value, matcher);
    if(found != null) {
      DefaultMutableTreeNode lastParent = (DefaultMutableTreeNode)found.getLastPathComponent(); 
      loadChildren(lastParent);
    }
  }
  
  /**
   * Invoked on right-mouseclick
   */
  public static class PopupListener extends MouseAdapter {
    private final TreeBuilder builder;
    
    public PopupListener(TreeBuilder builder) {
      this.builder = builder;
    }
    
    /**
     * Acts on right-button release only; the node under the pointer is selected first, and a click
     * on empty space clears the selection and shows nothing.
     */
    public void mouseReleased(MouseEvent e) {
      boolean rmb = SwingUtilities.isRightMouseButton(e);
      if(!rmb) return;
      TreePath path = builder.tree.getPathForLocation(e.getX(), e.getY());
      builder.tree.setSelectionPath(path);
      
      Key type = null;
      if(path == null) return;
      DefaultMutableTreeNode tn = (DefaultMutableTreeNode)path.getLastPathComponent();
      PathNode userObject = (PathNode)tn.getUserObject(); 
      if(userObject != null) {
        type = userObject.getType();
        if(type == null) return;
      } else {
        return;
      }
      
      // The Key's class name selects the type-model entry; each of its children names a menu
      // definition through "menuId", and all their items go into one popup in order.
      String id = type.getClass().getName();
      XMLElementModel xme = builder.typeModel.getChild("type", id);
      if(xme != null)  {
        Collection children = xme.getChilds();
        MGPopupMenu popup = new MGPopupMenu(null);

        for(Iterator i=children.iterator(); i.hasNext();) {
          xme = (XMLElementModel)i.next();
          Collection menuItems = MenuFactory.createMenuItems(true, xme.getAttribute("menuId"), builder.properties, builder.resources, builder.iconLoader);
          for(Iterator j = menuItems.iterator(); j.hasNext();) {
            Component c = (Component)j.next();
            popup.add(c);
          }
        }
        // The clicked tree node is attached to the popup, which is shown only when at least one
        // item was built.
        popup.setUserObject(tn);
        if(popup.getComponentCount() != 0)
          popup.show(e.getComponent(), e.getX(), e.getY());
      }        
    }
  
  }
  
}
