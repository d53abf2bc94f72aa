/*
 * Builds Swing menu bars, menus, popup menus and menu items from whitespace-separated menu
 * definitions read from a PropertiesManager, with labels from a ResourceManager and icons from an
 * ImageBank. A definition property lists tokens: "-" becomes a separator, "%name" nests the menu
 * defined under name, and any other token becomes an item configured by properties named after it
 * (".icon", ".group", ".select", ".shortcut", ".hidden_invalid"). createMenuItems parses a
 * definition, createMenuItem picks the item class, and populateMenu puts the items into a menu or
 * popup. collectShortcuts walks the same definitions to gather shortcut strings without building
 * any component.
 */
package org.lx.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import org.app.util.CommandAction;
import org.app.util.Log;
import org.app.util.Platform;
import org.app.util.PropertiesManager;
import org.app.util.ResourceManager;

/**
 * Factory to create different menu components for an application according to
 * properties of a PropertiesManager as well as resources from a ResourceManager. 
 *
 * @see javax.swing.JMenu, org.app.util.PropertiesManager and
 * org.app.util.ResourceManager.
 */

public class MenuFactory {
  
  /**
   * Wraps the definition name and its sources in a new non-popup MGMenu.
   */
  public static JMenu createMenu(
      String name,
      PropertiesManager properties,
      ResourceManager resource,
      ImageBank iconLoader) {
    return new MGMenu(false, name, properties, resource, iconLoader);
  }
  
  /**
   * Same as the full overload with the '$' mnemonic marker applied.
   */
  public static JMenuItem createMenuItem(
      String activationKeyOf,
      String text,
      Icon icon,
      ButtonGroup group,
      boolean defaultSelected,
      CommandAction action) {
    return createMenuItem(activationKeyOf, text, icon, group, defaultSelected, action, true);  
  }
  /**
   * Strips the first '$' from the text and uses the character after it, lower-cased, as the
   * mnemonic; for example "Save $As" becomes "Save As" with mnemonic 'a'. A '$' as the last
   * character stays in the text and gives no mnemonic, because the length check needs at least one
   * character after it.
   */
  public static JMenuItem createMenuItem(
      String activationKeyOf,
      String text,
      Icon icon,
      ButtonGroup group,
      boolean defaultSelected,
      CommandAction action,
      boolean addDollaredMnemonic) {
    char dollarMnemonic = (char)0;
    int dollarMnemonicPos = text.indexOf('$');
    JMenuItem item = null;
    
    if(dollarMnemonicPos != -1 && text.length() - dollarMnemonicPos > 1) {
      dollarMnemonic = Character.toLowerCase(text.charAt(dollarMnemonicPos + 1));
      text = text.substring(0, dollarMnemonicPos) + text.substring(dollarMnemonicPos +1);
    }
    
    
    
    // Item kind follows a fixed order: a toggleable action registered under the key gives a check
    // box even when a group is passed, otherwise a group gives a radio item added to that group,
    // otherwise a plain MGMenuItem. Only the check box takes defaultSelected here; radio selection
    // is left to the caller through the group.
    CommandAction ca = CommandAction.findRegistered(activationKeyOf);
    
    if(ca != null && ca.isToggleable()) {
      JCheckBoxMenuItem cb = new JCheckBoxMenuItem(text);
      cb.addActionListener(action);
      item = cb;
      cb.setSelected(defaultSelected);
    } else if(group != null) {
      item =
        new JRadioButtonMenuItem(text);
      item.addActionListener(action);
      group.add(item);
    } else {
      item = new MGMenuItem(activationKeyOf, text, icon, action);
    }
    // No mnemonic is set when the platform hides mnemonics, when the caller turned '$' handling
    // off, or when the text had no usable marker.
    if(!Platform.hidesMnemonics() && addDollaredMnemonic && dollarMnemonic != (char)0) {
      item.setMnemonic(dollarMnemonic);
    }
    item.setIcon(icon);
    // The activation key becomes the component name, which createMenuItems compares with a group's
    // ".select" value.
    item.setName(activationKeyOf);
    
    return item;
  }
  
  /**
   * Each whitespace-separated name in menuNames becomes one top-level menu, in the given order; an
   * empty or blank string yields an empty bar.
   */
  public static JMenuBar createMenuBar(
      String menuNames,
      PropertiesManager properties,
      ResourceManager resourceManager,
      ImageBank iconLoader) {
    StringTokenizer st = new StringTokenizer(menuNames);
    JMenuBar bar = new JMenuBar();  
    
    Object o = null;
    while(st.hasMoreTokens()) {
      String name = st.nextToken();
      // Built with no parent and with popup set to true.
      o = createMenuComponent(null, true, name, properties, resourceManager, iconLoader);
      
      bar.add((JComponent)o);
    }
    
    return bar;
  }

  public static MGPopupMenu createPopupMenu(
      String name,
      PropertiesManager properties,
      ResourceManager resourceManager,
      ImageBank iconLoader) {
    return new MGPopupMenu(true, name, properties, resourceManager, iconLoader);
  }
  
  /**
   * Runs collectShortcuts for every whitespace-separated definition name in tail, adding all
   * results into the same Properties.
   */
  public static void addShortcuts(Properties shortcuts, String tail, PropertiesManager properties) {
    StringTokenizer st = new StringTokenizer(tail);
    
    while(st.hasMoreTokens()) {
      String definition = st.nextToken();
      collectShortcuts(shortcuts, definition, properties);
    }
  }

  /**
   * Maps each item token of the definition, and of any "%" definitions nested in it, to its
   * ".shortcut" value; blank or missing shortcuts are skipped, and an undefined definition adds
   * nothing.
   */
  public static void collectShortcuts(Properties shortcuts, String definition, PropertiesManager properties) {
    String menuDef = properties.getProperty(definition);
    if(menuDef == null) return;
    
    StringTokenizer st;
    HashMap sets = new HashMap();
    String token = null;
    String tail = null;
    
    st = new StringTokenizer(menuDef);
    while(st.hasMoreTokens()) {
      token = st.nextToken();
      if(token.equals("-")) continue;
      
      if(token.startsWith("%")) {
        tail = token.substring(1);
        collectShortcuts(shortcuts, tail, properties);
      } else {
        String key = properties.getProperty(token + ".shortcut");
        if(key != null && key.trim().length() != 0) {
          shortcuts.put(token, key);
        }
      }
    }
  }
  
  /**
   * The parent argument is not used; each call returns a new MGMenu.
   */
  public static JComponent createMenuComponent(
      JComponent parent,
      boolean popup,
      String definition,
      PropertiesManager properties,
      ResourceManager resource, ImageBank iconLoader) {
    return new MGMenu(popup, definition, properties, resource, iconLoader);
  }
  
  /**
   * A null parent gets a new JMenu, and a JMenu or JPopupMenu parent is filled in place; any other
   * parent has no items added and makes the method return null. Only a JMenu receives the label
   * and mnemonic.
   */
  public static JComponent populateMenu(
      JComponent parent,
      boolean popup,
      String definition,
      PropertiesManager properties,
      ResourceManager resource,
      ImageBank iconLoader) {
    JMenu menu = null;
    JPopupMenu popupMenu = null;
    JComponent comp = null;
    
    if(parent == null) {
      menu = new JMenu();
    } else if(parent instanceof JMenu) {
      menu = (JMenu)parent;
    } else if(parent instanceof JPopupMenu) {
      popupMenu = (JPopupMenu)parent;
    }

    String text = null;
    
    try {
      // The label is the resource "<definition>.label", trimmed; a missing resource is logged at
      // level 7 and the definition name itself is used as text.
      text = resource.getString(definition.concat(".label"));
      if(text != null) text = text.trim();
    } catch(MissingResourceException e) {
      Log.log(7, null, e.getMessage());
    }
    if(text == null) {
      text = definition;
    }
    
    char dollarMnemonic = (char)0;
    // Same '$' rule as createMenuItem, so "$File" gives "File" with mnemonic 'f'.
    int dollarMnemonicPos = text.indexOf('$');

    if(dollarMnemonicPos != -1 && text.length() - dollarMnemonicPos > 1) {
      dollarMnemonic = Character.toLowerCase(text.charAt(dollarMnemonicPos + 1));
      text = text.substring(0, dollarMnemonicPos) + text.substring(dollarMnemonicPos +1);
    }
    
             

    if(menu != null) {
      menu.setText(text);
      if(!Platform.hidesMnemonics()) {
        // Without a '$' marker the mnemonic passed here is char 0.
        menu.setMnemonic(dollarMnemonic);
      }
    }
    
    Collection menuItems = createMenuItems(popup, definition, properties, resource, iconLoader);
    for(Iterator i = menuItems.iterator(); i.hasNext(); ) {
      Component item = (Component)i.next();
      if(menu != null) { menu.add(item); } 
      if(popupMenu != null) { popupMenu.add(item); } 
    }
    
    if(menu != null) {
      comp = menu;
    } else if(popupMenu != null) {
      comp = popupMenu;
    }
    
    return comp;
  }
  
  /**
   * Turns the definition into components in token order; for example "open save - %recent" gives
   * two items, a separator and a nested menu built from the "recent" definition. An undefined
   * definition yields an empty list.
   */
  public static Collection createMenuItems(
          boolean popup,
      String definition,
      PropertiesManager properties,
      ResourceManager resource,
      ImageBank iconLoader) {
    HashMap groups = null;
    Collection menuItems = new ArrayList();
    String menuDef = properties.getProperty(definition);

    if(menuDef == null) return menuItems;
    
    StringTokenizer st;
    groups = new HashMap();
    String token = null;
    String tail = null;
    
    st = new StringTokenizer(menuDef);
    while(st.hasMoreTokens()) {
      token = st.nextToken();
      if(token.equals("-")) {
        // A JPopupMenu.Separator is added for menus and popups alike.
        menuItems.add(new JPopupMenu.Separator());
        continue;
      }
      
      String text = null;

      if(token.startsWith("%")) {
        tail = token.substring(1);
        menuItems.add(createMenuComponent(null, popup, tail, properties, resource, iconLoader));
      } else {
        // Look for the text property for the menuitem or menu 
        try {
          text = resource.getString(token + ".label");
          if(text != null) {
            text = text.trim();
          }       
        } catch(MissingResourceException e) {
          Log.log(7, null, e.getMessage());
        }
        if(text == null) {
          text = token;
        }
        
        // referenceTo supplies the action the item fires, while the findRegistered check below
        // decides whether the item is hidden.
        CommandAction ca = CommandAction.referenceTo(token);

        String hiddenIfActionUnknown = properties.getProperty(token + ".hidden_invalid");    
        String groupName = properties.getProperty(token + ".group");
        String itemSelect = properties.getProperty(token + ".select");
        Icon icon = iconLoader.getCachedIcon(properties.getProperty(token + ".icon"));
        ButtonGroup group = null;
        
        // A token is dropped only when no action is registered for it and its ".hidden_invalid"
        // property reads "true", ignoring case and surrounding spaces.
        if(CommandAction.findRegistered(token) == null 
            && hiddenIfActionUnknown != null
            && "true".equalsIgnoreCase(hiddenIfActionUnknown.trim())) {
          continue;
        }

        // Group names map to ButtonGroups in a map local to this call, so radio items share a
        // group only when listed in the same definition.
        if(groupName != null) {
          groupName = groupName.trim();
          group = (ButtonGroup)groups.get(groupName);
          if(group == null) {
            group = new ButtonGroup();
            groups.put(groupName, group);
          }
        }

        boolean itemChecked = false;
        // ".select" counts only when it reads "true", ignoring case and surrounding spaces.
        if(itemSelect != null && itemSelect.trim().equalsIgnoreCase("true")) {
          itemChecked = true;
        }
        
        JMenuItem item = createMenuItem(token, text, icon, group, itemChecked, ca);

        // A missing or unparsable ".shortcut" yields a null keystroke, which leaves the item
        // without an accelerator.
        KeyStroke key = KeyStroke.getKeyStroke(properties.getProperty(token + ".shortcut"));
        item.setAccelerator(key);
        
        if(group != null) {
          // "<group>.select" names the token of the item to preselect, which overrides the items'
          // own ".select" setting; without it an item's own ".select" counts.
          String preselect = properties.getProperty(groupName + ".select");
          // Example: with "view.select=zoom" for group "view", only the item whose token is "zoom"
          // is selected, whatever the items' own ".select" says.
          if(preselect != null ? item.getName().equals(preselect) : itemChecked) {
            group.setSelected(item.getModel(), true);
          }
        }

        menuItems.add(item);
      }
    }    
    
    return menuItems;
  }
}
