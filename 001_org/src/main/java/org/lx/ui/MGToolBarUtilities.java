/*
 * Builds a toolbar from a property listing action names separated by whitespace, where "-" adds a
 * 5-pixel spacer. Each button takes its icon from "<action>.icon" through the image bank, its
 * label and tooltip from the resources, and its listener from the registered CommandAction of that
 * name. Buttons with no registered action are disabled.
 */
package org.lx.ui;

import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.app.util.CommandAction;
import org.app.util.PropertiesManager;
import org.app.util.ResourceManager;

public class MGToolBarUtilities {

  public static JButton loadToolBarButton(String action, PropertiesManager propdata,
      ResourceManager resourcedata, ImageBank imageBank) {

    JButton b = new JButton(imageBank.getCachedIcon(propdata.
        getProperty(action.concat(".icon")))) {
      // A fixed alignment of 0.5 keeps buttons vertically centered in the toolbar whatever their
      // own size.
      public float getAlignmentY() {
        return 0.5f;
      }
    };

    // Clicking a toolbar button does not take focus from the component being worked on.
    b.setRequestFocusEnabled(false);
    b.setMargin(new Insets(1, 1, 1, 1));

    String text = resourcedata.getString(action.concat(".label"));
    int markerIndex = 0;
    String newtext = text;
    // Strip the '$' marker from the label, if it has one
    markerIndex = text == null ? -1 : text.indexOf('$');
    if (markerIndex >= 0) {
      newtext = text.substring(0, markerIndex);
      ++markerIndex;
      newtext = newtext.concat(text.substring(markerIndex));
    }

    if (newtext == null) {
      newtext = action;
    }
    CommandAction commandAction = CommandAction.findRegistered(action);

    b.setText(newtext);
    if (commandAction != null)
      b.addActionListener(commandAction);
    else
      b.setEnabled(false);

    text = resourcedata.getString(action.concat(".tip"));
    if (text != null) {
      b.setToolTipText(text);
    }
    return b;
  }

  public static JToolBar loadToolBar(String toolbardef, PropertiesManager pm,
      ResourceManager rm, ImageBank imageBank) {
    JToolBar toolbar = new JToolBar();

    StringTokenizer st = null;
    String name = null;

    st = new StringTokenizer(pm.getProperty(toolbardef));
    while (st.hasMoreTokens()) {
      name = st.nextToken();
      if (name.equals("-")) {
        toolbar.add(Box.createHorizontalStrut(5));
      }
      else {
        toolbar.add(loadToolBarButton(name, pm, rm, imageBank));
      }
    }

    // Trailing glue takes up the spare width, so the buttons stay packed at the start.
    toolbar.add(Box.createHorizontalGlue());
    return toolbar;
  }
}
