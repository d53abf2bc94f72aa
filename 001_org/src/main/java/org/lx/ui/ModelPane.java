/*
 * Panel that lazily builds a component from an XML element model and relays save, cancel, reset
 * and update to that component's recursive operations. init must run before the others take
 * effect. Save and update do nothing until it has run, and cancel checks the initialized flag. A
 * save writes data only when something changed, then notifies SaveListeners and clears the
 * modified flags.
 */
package org.lx.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.EventListener;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.RenderContainer;
import org.app.util.ResourceManager;
import org.lx.xml.XMLElementModel;

public class ModelPane extends JPanel implements SettingsPage {
  protected AbstractCom duiComponent;
  protected XMLElementModel model;
  protected ResourceManager resources;
  protected AbstractCom parentComponent;

  protected RenderContainer container;
  protected boolean initialized;

  protected EventListenerList listenerList = new EventListenerList();

  public void addSaveListener(SaveListener l) {
    // Add, remove and fire must use the same listener class key, or stored listeners will never
    // match.
    listenerList.add(SaveListener.class, l);
  }

  public void removeSaveListener(SaveListener l) {
    listenerList.remove(SaveListener.class, l);
  }

  protected void fireSaveListener() {
    Object[] listeners = listenerList.getListenerList();
    // The list holds class and listener pairs, so the loop steps by two from the end and notifies
    // the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == SaveListener.class) {
        ( (SaveListener) listeners[i + 1]).onSave(this);
      }
    }
  }

  public String getText() {
    String s = null;
    // Delegates to AbstractCom.getLocString with this pane's resources and model and the attribute
    // names "id" and "text".
    s = AbstractCom.getLocString(resources, model, "id", "text");
    return s;
  }

  /**
   * Overrides Component.getName, so the pane's name always follows the model's "id" attribute.
   */
  public String getName() {
    return model.getAttribute("id");
  }

  public ModelPane(XMLElementModel xmlElementModel, ResourceManager res,
                   RenderContainer container) {
    this(xmlElementModel, res, container, null);
  }

  public ModelPane(XMLElementModel xmlElementModel, ResourceManager res,
                   RenderContainer container, AbstractCom parentComponent) {
    super(new BorderLayout());
    this.model = xmlElementModel;
    this.container = container;
    this.resources = res;
    this.parentComponent = parentComponent;
  }

  public AbstractCom getDUIComponent() {
    return duiComponent;
  }

  public Component getComponent() {
    return this;
  }

  public void init() {
    if (!initialized) {
      // The flag is set before building, so later calls, including re-entrant ones, never build a
      // second component.
      initialized = true;

      duiComponent = ComFactory.getSingleInstance().createComponent(model,
          container);

      add(duiComponent.getComponent(), BorderLayout.CENTER);
      duiComponent.getComponent().addComponentListener(new ComponentHandler(
          this));

      // Without a parent component the built component is only placed in this panel; with one it
      // is also added to the parent and its renders are initialized.
      if (parentComponent != null) {
        parentComponent.add(duiComponent);

        duiComponent.initRendersRecursively();
      }
    }
  }

  public void save() {
    if (duiComponent != null) {
      if (duiComponent.isModifiedRecursively()) {
        // Listeners run after the data is written but before the modified flags are cleared, so
        // they still see which parts changed.
        duiComponent.saveRecursively();
        fireSaveListener();
        duiComponent.setModifiedRecursively(false);
      }
    }
  }

  public void cancel() {
    if (initialized) {
      duiComponent.reloadRecursively();
    }
  }

  public void reset() {
    duiComponent.loadDefaultValues();
  }

  public void update() {
    if (duiComponent != null) {
      duiComponent.attributeUpdateRecursively();
    }
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Registered on the built component in init; both callbacks have empty bodies.
   */
  protected static class ComponentHandler extends ComponentAdapter {
    private final ModelPane owner;

    protected ComponentHandler(ModelPane owner) {
      this.owner = owner;
    }

    public void componentShown(ComponentEvent e) {}

    public void componentHidden(ComponentEvent e) {}

  }

  public interface SaveListener extends EventListener {
    public void onSave(ModelPane modelPane);
  }
}
