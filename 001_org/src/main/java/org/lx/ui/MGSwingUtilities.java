/*
 * Static Swing helpers for climbing component ancestry, finding a tree path by user object,
 * building text styles from properties, highlighting and searching text, and zooming styled text.
 * Style loading reads keys of the form "<styleName>.<Attribute>" and updates a style from the
 * given StyleContext in place. Zooming is a chain: Zoom reads the current size through
 * getFontSize, then changeSize writes the new size into every document style and pushes each one
 * back onto the text through updateStyles. No state is kept between calls.
 */
package org.lx.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.app.util.PropertiesManager;

public class MGSwingUtilities {
  public MGSwingUtilities() {
  }

  /**
   * The result alternates container and layout manager, from the given container up to the root:
   * index 0 is the container, 1 its layout, 2 its parent, and so on. A null layout is stored as a
   * null entry.
   */
  public static Vector getLayoutManagers(Container container) {
    Vector layoutManagers = new Vector();
    Container parent = container;
    while (parent != null) {
      layoutManagers.add(parent);
      layoutManagers.add(parent.getLayout());
      parent = parent.getParent();
    }
    return layoutManagers;
  }

  /**
   * Matches by model identity against the group's selected model, so it returns null when the
   * group is empty or nothing is selected.
   */
  public static AbstractButton getSelection(ButtonGroup bg) {
    for (Enumeration e = bg.getElements(); e.hasMoreElements(); ) {
      AbstractButton ab = (AbstractButton) e.nextElement();
      if (ab.getModel() == bg.getSelection()) {
        return ab;
      }
    }
    return null;
  }

  /**
   * The walk starts at c's parent, not c, and stops at the first Window or at a container with no
   * parent. It returns null when c is null or has no parent.
   */
  public static Window getTopWindow(Component c) {
    Container component = null;
    Window result = null;
    if (c != null) {
      component = (JComponent) c.getParent();
      while (component != null && !(component instanceof Window) &&
             component.getParent() != null) {
        component = component.getParent();
      }
      result = (Window) component;
    }
    return result;
  }

  /**
   * Unlike getTopWindow this does not stop at a Window; it returns the root of c's parent chain,
   * or null when c is null or has no parent.
   */
  public static Container getTopContainer(Component c) {
    if (c == null) {
      return null;
    }

    Container component = (JComponent) c.getParent();
    while (component != null && component.getParent() != null) {
      component = component.getParent();
    }
    return component;
  }

  /**
   * Null icons are skipped, so the button keeps whatever icon it already had for that state. A
   * null button is ignored.
   */
  public static void setButtonIcons(AbstractButton button, Icon icon,
                                    Icon selectedIcon, Icon pressedIcon,
                                    Icon rolloverIcon) {
    if (button != null) {
      if (icon != null) {
        button.setIcon(icon);
      }
      if (selectedIcon != null) {
        button.setSelectedIcon(selectedIcon);
      }

      if (pressedIcon != null) {
        button.setPressedIcon(pressedIcon);
      }
      if (rolloverIcon != null) {
        button.setRolloverIcon(rolloverIcon);
      }

    }
  }

  /**
   * A popup has no parent link to the menu that opened it, so at each JPopupMenu the walk jumps to
   * its invoker when that is a menu item. It stops at the first popup opened by anything else. For
   * an item in a submenu of a tree's popup, the path is item, then the submenu popup, then its
   * JMenu, then the outer popup whose invoker is the tree, so the outer popup is returned.
   */
  public static JPopupMenu getTopPopupMenu(JMenuItem jmi) {
    Component c = null;
    Component component = null;
    component = jmi;
    while (component.getParent() != null) {
      component = component.getParent();
      if (component instanceof JPopupMenu) {
        c = ( (JPopupMenu) component).getInvoker();
        if (c instanceof JMenuItem ||
            c instanceof JMenu) {
          component = c;
        }
        else {
          break;
        }
      }
    }
    return (JPopupMenu) component;
  }

  /**
   * Climbs parents only, without crossing invokers, so for an item in a submenu the result is that
   * submenu's JMenu. It returns null when the root is not a popup.
   */
  public static Object getPopupMenuItemInvoker(JMenuItem jmi) {
    Component component = null;
    Component result = null;
    component = jmi;
    while (component.getParent() != null) {
      component = component.getParent();
    }
    if (component instanceof JPopupMenu) {
      result = ( (JPopupMenu) component).getInvoker();
    }
    return result;
  }

  /**
   * Depth-first, pre-order search starting at the last node of path; the first node whose user
   * object is the same instance (==, not equals) wins. Every node visited must be a
   * DefaultMutableTreeNode. A matching node's path comes from TreePaths.toTreePath rather than
   * from the path built during the search.
   */
  public static TreePath getMatchPath(TreePath path, Object userObject) {
    TreePath result = null;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.
        getLastPathComponent();
    if (node.getUserObject() == userObject) {
      result = TreePaths.toTreePath(node);
    }
    else if (node.getChildCount() > 0) {
      TreePath childPath = null;
      DefaultMutableTreeNode child = null;
      for (Enumeration e = node.children(); e.hasMoreElements(); ) {
        child = (DefaultMutableTreeNode) e.nextElement();
        childPath = path.pathByAddingChild(child);

        result = getMatchPath(childPath, userObject);
        if (result != null) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * Loads without an image bank, so any ".Icon" key is ignored.
   */
  public static Style loadStyle(StyleContext styleContext,
                                String name, PropertiesManager pm) {
    return loadStyle(styleContext, name, pm, null, true);
  }

  /**
   * Differs from the three-argument loadStyle only in the flag it passes.
   */
  public static Style refreshStyle(StyleContext styleContext,
                                   String name, PropertiesManager pm) {
    return loadStyle(styleContext, name, pm, null, false);
  }

  /**
   * Every attribute except NameAttribute is removed, so the style stays registered under its name
   * but falls back to defaults. Use this before loadStyle to drop values that the properties no
   * longer set.
   */
  public static void resetStyle(Style style) {
    Enumeration names = style.getAttributeNames();
    Object attributeName = null;
    while (names.hasMoreElements()) {
      attributeName = names.nextElement();
      if (attributeName != StyleConstants.NameAttribute) {
        style.removeAttribute(attributeName);
      }
    }
  }

  /**
   * The style is looked up first and created without a parent only if missing, so repeated calls
   * change the same Style object. Attributes with no property keep their old values. Integer and
   * float values that do not parse throw NumberFormatException.
   */
  public static Style loadStyle(StyleContext styleContext,
                                String name, PropertiesManager pm,
                                ImageBank imageBank, boolean bFigureLevel) {
    Style style = null;
    style = styleContext.getStyle(name);
    if (style == null) {
      style = styleContext.addStyle(name, null);
    }

    String alignment = null;
    // The value is one of StyleConstants' alignment constants, for example 1 for centered text.
    if ( (alignment = pm.getProperty(name.concat(".Alignment"))) != null) {
      StyleConstants.setAlignment(style, Integer.parseInt(alignment));
    }
    String bidiLevel = null;
    if ( (bidiLevel = pm.getProperty(name.concat(".BidiLevel"))) != null) {
      StyleConstants.setBidiLevel(style, Integer.parseInt(bidiLevel));
    }
    String firstLineIndent = null;
    if ( (firstLineIndent = pm.getProperty(name.concat(".FirstLineIndent"))) !=
        null) {
      StyleConstants.setFirstLineIndent(style,
                                        Integer.parseInt(firstLineIndent));
    }
    String fontFamily = null;
    if ( (fontFamily = pm.getProperty(name.concat(".FontFamily"))) != null) {
      StyleConstants.setFontFamily(style, fontFamily);
    }

    String fontSize = null;
    if ( (fontSize = pm.getProperty(name.concat(".FontSize"))) != null) {

      StyleConstants.setFontSize(style, Integer.parseInt(fontSize));
    }
    String background = null;
    if ( (background = pm.getProperty(name.concat(".Background"))) != null) {
      // Color.decode takes decimal, "#" or "0x" forms; "#FF0000" gives red.
      StyleConstants.setBackground(style, Color.decode(background));
    }
    String bold = null;
    if ( (bold = pm.getProperty(name.concat(".Bold"))) != null) {
      // Boolean.valueOf gives true only for "true" in any letter case; any other text sets the
      // flag to false.
      StyleConstants.setBold(style, Boolean.valueOf(bold).booleanValue());
    }

    String foreground = null;
    if ( (foreground = pm.getProperty(name.concat(".Foreground"))) != null) {
      StyleConstants.setForeground(style, Color.decode(foreground));
    }
    String italic = null;

    if ( (italic = pm.getProperty(name.concat(".Italic"))) != null) {
      StyleConstants.setItalic(style, Boolean.valueOf(italic).booleanValue());
    }
    String leftIndent = null;
    if ( (leftIndent = pm.getProperty(name.concat(".LeftIndent"))) != null) {
      StyleConstants.setLeftIndent(style, Float.parseFloat(leftIndent));
    }
    String lineSpacing = null;
    if ( (lineSpacing = pm.getProperty(name.concat(".LineSpacing"))) != null) {
      StyleConstants.setLineSpacing(style, Float.parseFloat(lineSpacing));
    }
    String rightIndent = null;
    if ( (rightIndent = pm.getProperty(name.concat(".RightIndent"))) != null) {
      StyleConstants.setRightIndent(style, Float.parseFloat(rightIndent));
    }
    String spaceAbove = null;
    if ( (spaceAbove = pm.getProperty(name.concat(".SpaceAbove"))) != null) {
      StyleConstants.setSpaceAbove(style, Float.parseFloat(spaceAbove));
    }
    String spaceBelow = null;
    if ( (spaceBelow = pm.getProperty(name.concat(".SpaceBelow"))) != null) {
      StyleConstants.setSpaceBelow(style, Float.parseFloat(spaceBelow));
    }
    String strikeThrough = null;
    if ( (strikeThrough = pm.getProperty(name.concat(".StrikeThrough"))) !=
        null) {
      StyleConstants.setStrikeThrough(style,
                                      Boolean.valueOf(strikeThrough).
                                      booleanValue());
    }
    String subScript = null;
    if ( (subScript = pm.getProperty(name.concat(".Subscript"))) != null) {
      StyleConstants.setSubscript(style, Boolean.valueOf(subScript).
                                  booleanValue());
    }
    String superScript = null;
    if ( (superScript = pm.getProperty(name.concat(".Superscript"))) != null) {
      StyleConstants.setSuperscript(style, Boolean.valueOf(superScript).
                                    booleanValue());
    }
    String underline = null;
    if ( (underline = pm.getProperty(name.concat(".Underline"))) != null) {
      StyleConstants.setUnderline(style, Boolean.valueOf(underline).
                                  booleanValue());
    }
    // Icons are set only when an image bank is passed, and the ".Icon" property names the bank's
    // cache key.
    if (pm.getProperty(name.concat(".Icon")) != null && imageBank != null) {

      StyleConstants.setIcon(style,
                             imageBank.getCachedIcon(pm.getProperty(name.
          concat(".Icon"))));
    }
    return style;
  }

  /**
   * Only highlights drawn by this exact painter instance are removed, so the selection and other
   * painters' highlights stay. The loop works on the array taken beforehand, so removing entries
   * during it is fine.
   */
  public static void removeHighlights(JTextComponent textComp,
                                      Highlighter.HighlightPainter painter) {
    Highlighter hilite = textComp.getHighlighter();
    Highlighter.Highlight[] hilites = hilite.getHighlights();
    for (int i = 0; i < hilites.length; i++) {
      if (hilites[i].getPainter() == painter) {
        hilite.removeHighlight(hilites[i]);
      }
    }
  }

  public static void highlight(JTextComponent textComp, String pattern,
                               Highlighter.HighlightPainter hp) {
    // First remove all old highlights
    removeHighlights(textComp, hp);

    // Look for the pattern and highlight it
    try {
      Highlighter hilite = textComp.getHighlighter();
      Document doc = textComp.getDocument();
      String text = doc.getText(0, doc.getLength());
      int pos = 0;
      // Search for pattern; an empty pattern highlights nothing
      while (pattern.length() > 0 && (pos = text.indexOf(pattern, pos)) >= 0) {
        // Apply the given painter around the pattern
        hilite.addHighlight(pos, pos + pattern.length(), hp);
        // Moving past the whole match keeps matches from overlapping and matching case-sensitive:
        // "aa" in "aaaa" highlights [0,2) and [2,4) only.
        pos += pattern.length();
      }
    }
    catch (BadLocationException e) {}
  }

  /**
   * The component font size is used only when the document has no styles. Otherwise the size comes
   * from the first style name the enumeration yields, and StyleConstants gives 12 when that style
   * sets no size. The document must be a DefaultStyledDocument.
   */
  public static int getFontSize(JTextComponent textComponent) {

    int fontsize = textComponent.getFont().getSize();
    DefaultStyledDocument doc = (DefaultStyledDocument) textComponent.
        getDocument();
    Enumeration styleNames = doc.getStyleNames();
    if (styleNames.hasMoreElements()) {
      String name = (String) styleNames.nextElement();
      Style style = doc.getStyle(name);
      fontsize = StyleConstants.getFontSize(style);

    }

    return fontsize;

  }

  /**
   * i is added to the current size and may be negative; results of zero or below are ignored. From
   * 12, i = 2 gives 14, while i = -12 gives 0 and leaves the text unchanged.
   */
  public static void Zoom(JTextComponent textComponent, int i) {
    int size = 0;
    int newsize;
    size = getFontSize(textComponent);
    newsize = size + i;
    if (newsize > 0) {
      changeSize(textComponent, size + i);
    }

  }

  /**
   * Every style gets the same size, then is re-applied to the text through updateStyles. The
   * component must be a JTextPane with a DefaultStyledDocument.
   */
  public static void changeSize(JTextComponent textComponent, int fontsize) {
    DefaultStyledDocument doc = (DefaultStyledDocument) textComponent.
        getDocument();
    Enumeration styleNames = doc.getStyleNames();
    String name;
    Style style = null;
    while (styleNames.hasMoreElements()) {
      name = (String) styleNames.nextElement();
      style = doc.getStyle(name);
      StyleConstants.setFontSize(style, fontsize);
      updateStyles((JTextPane) textComponent, style);
    }
  }

  /**
   * Unlike getTopWindow, c itself is tested first. The result is the nearest ancestor that is an
   * instance of cs, or null if there is none or c is null.
   */
  public static Component findParent(Component c, Class cs) {
    Component component = null;
    Component componentParent = null;

    componentParent = c;
    while (componentParent != null) {
      if (cs.isInstance(componentParent)) {
        component = componentParent;
        break;
      }
      componentParent = componentParent.getParent();

    }

    return component;
  }

  /**
   * Searching from the selection edges lets repeated calls step from match to match without
   * wrapping. In "abab" with [2,4) selected, forward finds nothing and leaves the selection, while
   * backward searches at or before index 1 and selects [0,2). The search is case-sensitive.
   */
  public static void findContinue(JTextComponent textComp,
                                  String patt, boolean forward) {
    int selectionstart, selectionend;
    String sBuf = null;
    try {
      Document doc = textComp.getDocument();
      sBuf = doc.getText(0, doc.getLength());
    }
    catch (BadLocationException ble) {
      ble.printStackTrace();
    }
    int pos = 0;
    selectionstart = textComp.getSelectionStart();
    selectionend = textComp.getSelectionEnd();
    System.out.println(selectionstart + ":" + selectionend);
    pos = 0;
    if (forward) {
      pos = sBuf.indexOf(patt, selectionend);
    }
    else {
      pos = sBuf.lastIndexOf(patt, selectionstart - 1);
    }
    // Select the match, if one was found
    if (pos != -1) {
      textComp.select(pos, pos + patt.length());
    }

  }

  /**
   * Only two levels are visited: the root's direct children (paragraphs) and their direct children
   * (runs). Any element whose NameAttribute equals the style's name gets the style re-applied over
   * its whole range with replace set to true. Its old attributes are dropped, so later changes to
   * the shared Style show in the text.
   */
  public static void updateStyles(JTextPane textPane, Style style) {
    Element e = textPane.getDocument().getDefaultRootElement();
    String name = null;
    int sStart, sEnd, pSize;
    Element pElement, sElement;

    pSize = e.getElementCount();
    for (int i = 0; i < pSize; i++) {
      pElement = e.getElement(i);
      name = (String) pElement.getAttributes().
          getAttribute(StyleConstants.NameAttribute);
      if (style.getName().equals(name)) {
        sStart = pElement.getStartOffset();
        sEnd = pElement.getEndOffset();
        textPane.getStyledDocument().setParagraphAttributes(sStart,
            sEnd - sStart, style, true);
      }
      for (int j = 0; j < pElement.getElementCount(); j++) {
        sElement = pElement.getElement(j);
        name = (String) sElement.getAttributes().
            getAttribute(StyleConstants.NameAttribute);
        if (style.getName().equals(name)) {
          sStart = sElement.getStartOffset();
          sEnd = sElement.getEndOffset();
          textPane.getStyledDocument().setCharacterAttributes(sStart,
              sEnd - sStart, style, true);
        }

      }

    }

  }
  /**
   * Parses "r,g,b[,a]" with optional spaces around each part; missing parts default to 0 and alpha
   * to 255. "255, 128" gives (255,128,0,255). Each value must lie in 0..255, or the Color
   * constructor throws.
   */
  public static Color parseColor(String colorString) {
		// The limit of 4 keeps any further commas inside the fourth part, which then fails to
		// parse.
		String[] colors = colorString.split(",", 4);

		int r = 0;
		int g = 0;
		int b = 0;
		int alpha = 255;

		if (colors.length >= 1) {
			r = Integer.parseInt(colors[0].trim());
		}
		if (colors.length >= 2) {
			g = Integer.parseInt(colors[1].trim());
		}
		if (colors.length >= 3) {
			b = Integer.parseInt(colors[2].trim());
		}
		if (colors.length == 4) {
			alpha = Integer.parseInt(colors[3].trim());
		}

		return new Color(r, g, b, alpha);
	}
}
