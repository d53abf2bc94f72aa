/*
 * Builds a tree of wrapper objects ("coms") from XML element models. Each com wraps an AWT
 * component and copies model attributes onto it through bean reflection, BeanShell expressions
 * (values starting with '=') and a shared coder. Renders supplied by a CompositeRenders container
 * load and save values (IORender), compute results and turn names into listeners. componentUpdate
 * runs the per-com sequence: apply attributes, load stored values, fire a value update, then
 * replay delayed attributes such as language. An int depth counter blocks reentrant updates, and a
 * dependents map lets a com re-apply other coms' attributes whenever it fires an event. Script
 * evaluation relies on the static state set by initialize.
 */
package org.lx.gui.dui;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.NameSpace;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;

import org.app.util.BeanUtil;
import org.app.util.Log;
import org.app.util.ResourceManager;
import org.lx.xml.XMLElementModel;

/**
 * Subclasses supply createComponent and may override getDefaultAttrName, onValueUpdate,
 * isDelayAttr and runAction. The com tree is built with add, which also sets the child's parent
 * link.
 */
public abstract class AbstractCom implements ComWrapper
{
	/**
	 * Receives property changes without acting on them; the propertyListener field holds one
	 * instance.
	 */
	class ComPropertyChangeListener implements PropertyChangeListener
	{

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
		}

	}

	public interface Render
	{
	}

	public interface Decoder
	{
		String decode(Object value);
	}

	public interface Coder
	{
		Object encode(Class c, String value);
	}

	/**
	 * attachListener and attachListeners call getListener, passing this com so the listener it
	 * returns can refer back to it; addListener is not called in this class.
	 */
	public interface ListenerRender extends Render
	{
		public void addListener(String name, EventListener listener);

		public EventListener getListener(String name, AbstractCom com);
	}

	/**
	 * A string-keyed store. A com reads its main value under its id and each other attribute under
	 * "<id>.<attr>". loadDefault does the same lookup for default values. isAppend decides whether
	 * loaded data is merged into the model's children or replaces them, and isSavedAttr filters
	 * what saveToRender writes.
	 */
	public interface IORender extends Render
	{
		Object load(String id);

		Object loadDefault(String id);

		boolean isAppend(String id);

		boolean isSavedAttr(String id, String attr);

		void save(String key, Object value);
	}

	public interface ValidateRender extends Render
	{

	}

	/**
	 * saveToRender stores the value returned by getResult under the com's id.
	 */
	public interface ResultRender extends Render
	{
		Object getResult(AbstractCom com);
	}

	public interface ValueRender extends Render
	{
		Object getValue(AbstractCom com, Object key);
	}

	/**
	 * Returns the component's own value. Value renders added here are only recorded, and contains
	 * reports whether one exists for a key.
	 */
	public static class DefaultResultRender implements ResultRender
	{
		HashMap valueRenders;

		/**
		 * The map is created on first use, so contains stays false until a render is added.
		 */
		public void addValueRender(String attr, ValueRender render)
		{
			if (valueRenders == null)
				valueRenders = new HashMap();
			valueRenders.put(attr, render);
		}

		/**
		 * Delegates to getComponentValue, so the result is the component property named by the '@'
		 * attribute or by getDefaultAttrName.
		 */
		public Object getResult(AbstractCom aCom)
		{
			return aCom.getComponentValue();
		}

		public boolean contains(String key)
		{
			boolean r = false;
			if (valueRenders != null)
				r = valueRenders.containsKey(key);

			return r;
		}
	}

	public static class DefaultValueRender implements ValueRender
	{
		/**
		 * Gets the value indicated by the key
		 * 
		 * @param aCom
		 *            the component whose results and IO render are used
		 * @param aKey
		 *            the key that indicates the value
		 * @return the value, or null if none is found
		 */
		public Object getValue(AbstractCom aCom, Object aKey)
		{
			Object r = null;

			Map results = aCom.getResults();
			IORender ioRender = aCom.getIORender();

			// In default mode, stored results are ignored and only the IO render's default is
			// used. Otherwise a stored result wins, and the IO render is asked only when that is
			// null. The key is converted with toString for the IO render, so it must be non-null
			// whenever one is set.
			if (aCom.isLoadDefault() && ioRender != null)
			{
				r = ioRender.loadDefault(aKey.toString());
			} else
			{
				if (results != null)
					r = results.get(aKey);

				if (r == null && ioRender != null)
					r = ioRender.load(aKey.toString());
			}

			return r;
		}
	}

	/**
	 * Only "language" is deferred. updateAttribute records it in delayAttrs until the com is
	 * marked applied, and loadDelayAttrs replays it later.
	 */
	public boolean isDelayAttr(String attribute)
	{
		return "language".equals(attribute);
	}

	protected void setExitCode(Object obj)
	{
		exitCode = obj;
	}

	public Object getComAttribute(String attr)
	{
		return BeanUtil.readPath(getComponent(), attr);
	}

	public Object getExitCode()
	{
		return exitCode;
	}

	protected void initDelayAttrs()
	{
		if (delayAttrs == null)
			delayAttrs = new HashMap(5);
	}

	protected void addDelayAttr(String attr, String value)
	{
		initDelayAttrs();
		delayAttrs.put(attr, value);
	}

	/**
	 * Later entries for the same name overwrite earlier ones.
	 */
	public void addDelayAttr(Map attrs)
	{
		initDelayAttrs();
		delayAttrs.putAll(attrs);
	}

	protected Map getDelayAttrs()
	{
		return delayAttrs;
	}

	/**
	 * Turns the model's "layoutContrains" attribute into a constraint object; a missing attribute
	 * gives null. An '=' value is evaluated by the shared interpreter with the '=' removed.
	 * Otherwise the text names a public static field, looked up first on the wrapper's layout
	 * manager class and then on its component class, so "CENTER" under a BorderLayout yields
	 * BorderLayout.CENTER. When nothing resolves, the raw string is returned; for a wrapper whose
	 * component is not a Container, no field lookup is tried.
	 */
	protected Object resolveLayoutConstraint(ComWrapper wrapper, XMLElementModel model)
	{
		Object r = null;
		String constraint = model.getAttribute("layoutContrains");
		if (constraint != null)
		{
			if (isScriptExpression(constraint))
			{
				if (r == null)
					try
					{
						// An evaluation error is logged, and the fallback below then returns the
						// raw text with its '=' still in place.
						r = interpreter.eval(constraint.substring(1));
					} catch (EvalError e)
					{
						Log.log(9, null, e);
					}
			}
			else if (wrapper.getComponent() instanceof Container)
			{
				LayoutManager layout = ((Container) wrapper.getComponent()).getLayout();
				if (layout != null)
					try
					{
						// getField sees only public fields, including inherited ones; get(null)
						// reads the static value.
						Field f = layout.getClass().getField(constraint);
						if (f != null)
							r = f.get(null);
					} catch (NoSuchFieldException e)
					{
					} catch (IllegalArgumentException e)
					{
					} catch (IllegalAccessException e)
					{
					}
				if (r == null)
					try
					{
						Field f = wrapper.getComponent().getClass().getField(constraint);
						if (f != null)
							r = f.get(null);
					} catch (NoSuchFieldException e)
					{
						Log.log(7, null, new StringBuffer().append("can not find ").append(e.getMessage())
								.toString());
					} catch (IllegalArgumentException e)
					{
					} catch (IllegalAccessException e)
					{
					}
			}
			if (r == null)
				r = constraint;
		}

		return r;
	}

	protected void setInitializing(boolean state)
	{
		initializing = state;
	}

	protected void setLoadDefault(boolean state)
	{
		loadDefault = state;
	}

	/**
	 * Children are marked before this com. loadDefaultValues sets the flag around a reload and
	 * clears it in a finally block.
	 */
	protected void setLoadDefaultRecursively(boolean state)
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.setLoadDefaultRecursively(state);
			}
		setLoadDefault(state);
	}

	public boolean isLoadDefault()
	{
		return loadDefault;
	}

	protected boolean isInitializing()
	{
		return initializing;
	}

	/**
	 * depth counts the guarded calls active on this com. Every caller pairs the increment with a
	 * decrement in a finally block, so an exception cannot leave the com stuck in the nested
	 * state.
	 */
	protected void adjustDepth(boolean direction)
	{
		if (direction)
			depth++;
		else
			depth--;
	}

	/**
	 * While this is true, updateAttribute, fireValueUpdate, attachListenerSafely and the
	 * apply*Attributes loops do nothing. This stops an attribute change from re-triggering updates
	 * on the same com.
	 */
	protected boolean isNested()
	{
		return depth > 0;
	}

	protected int getDepth()
	{
		return depth;
	}

	/**
	 * Resolves listener into an EventListener and registers it through the add method that
	 * reflection finds on the target object. A String starting with '=' is evaluated as a script,
	 * any other String goes to the listener render, and an EventListener is used as is. Anything
	 * else, or a null result, is dropped. Nothing happens while the com is suppressed.
	 */
	public void attachListener(String listenerName, Object listener)
	{
		if (isSuppressed())
			return;

		ListenerRender listenerRender = getListenerRender();

		Object l = null;
		if (listener instanceof String)
		{
			if (isScriptExpression(listener.toString()))
			{
				l = evalScriptObject(listenerName, listener.toString().substring(1));
			} else if (listenerRender != null)
				l = listenerRender.getListener(listener.toString(), this);
		} else if (listener instanceof EventListener)
			l = listener;

		if (l != null)
		{
			try
			{
				Component component = getComponent();
				// a dotted name addresses a sub-object of the component, e.g. "caret.changeListener"
				int index = listenerName.lastIndexOf(".");
				// For an undotted name the path is empty and attr is the whole name.
				String name = index == -1 ? "" : listenerName.substring(0, index);
				String attr = index == -1 ? listenerName : listenerName.substring(index + 1);

				Object subObj = BeanUtil.readPath(component, name);

				if (subObj == null)
					return;
				Class elementClass = subObj.getClass();
				Class[] parameterTypes = null;
				Method addMethod = null;
				// Builds "add" plus the capitalised attr, so "mouseListener" becomes
				// "addMouseListener". attr must be non-empty, because charAt(0) on a name ending
				// in '.' throws an exception that is not caught here.
				StringBuffer buf = new StringBuffer();
				buf.append("add");
				buf.append(Character.toUpperCase(attr.charAt(0)));
				buf.append(attr.substring(1));

				// The match is tried on the listener's class, then on its directly declared
				// interfaces, then on each superclass. A class implementing MouseListener
				// therefore finds addMouseListener(MouseListener).
				addMethod = findMethodInHierarchy(elementClass, buf.toString(), l.getClass());
				if (addMethod == null)
				{
					Log.log(7, null, "can not find:" + buf.toString() + " in " + subObj.getClass().getName());
					return;
				}
				parameterTypes = addMethod.getParameterTypes();
				Class parameterType = null;
				if (parameterTypes != null && parameterTypes.length == 1)
					parameterType = parameterTypes[0];
				if (parameterType == null)
				{
					Log.log(7, null, new StringBuffer().append(getAttribute("name")).append("(")
							.append(subObj.getClass().getName()).append("):")
							.append("can not find the one paramter's method:").append(buf.toString()).toString());
					return;
				}
				// The add method's single parameter type must accept the listener; otherwise the
				// mismatch is logged and nothing is registered.
				if (!parameterType.isInstance(l))
				{
					Log.log(7, null, new StringBuffer().append(getAttribute("name")).append("(")
							.append(subObj.getClass().getName()).append("):").append(listenerName)
							.append(":mismatch listener type").append("(").append(l.getClass()).append(")").toString());
					return;
				}

				Method removeMethod = null;

				// The remove method name reuses the part after "add", for example
				// "removeMouseListener".
				if ((removeMethod = findMethodInHierarchy(elementClass, new StringBuffer().append("remove")
						.append(buf.substring(3)).toString(), l.getClass())) == null)
				{
					Log.log(7, null, new StringBuffer().append("can not find the :remove")
							.append(listenerName.substring(3)).append(" in ").append(subObj.getClass().getName()).toString());
					return;
				}

				// remove first so the same listener is never registered twice
				removeMethod.invoke(subObj, new Object[]
				{ l });

				addMethod.invoke(subObj, new Object[]
				{ l });

			} catch (SecurityException e)
			{
				Log.log(7, null, e);
			} catch (IllegalAccessException e)
			{
				Log.log(7, null, e);
			} catch (IllegalArgumentException e)
			{
				Log.log(7, null, e);
			} catch (InvocationTargetException e)
			{
				Log.log(7, null, e);
			}
		}
	}

	/**
	 * 
	 * @param f
	 *            the object whose public methods are searched
	 * @param name
	 *            the method name to be searched.
	 * @return the first method with that name or null
	 */
	protected static Method findMethod(Object f, String name)
	{
		// Matches on name only. With overloaded methods, which one is returned depends on the
		// order of getMethods, which the platform leaves unspecified.
		Method r = null;
		Method[] ms = f.getClass().getMethods();
		if (ms != null && ms.length > 0)
			for (int i = 0; i < ms.length; i++)
				if (ms[i].getName().equals(name))
				{
					r = ms[i];
					break;
				}

		return r;

	}

	/**
	 * Same as attachListener, but skipped while nested. It also keeps the depth raised during the
	 * call, so guarded updates triggered by attaching are ignored.
	 */
	protected void attachListenerSafely(String name, Object listener)
	{
		if (!isNested())
			try
			{
				adjustDepth(true);
				attachListener(name, listener);
			}
			finally
			{
				adjustDepth(false);
			}
	}

	/**
	 * Searches declaringClass for a one-argument method called name: first with paraType as the
	 * parameter, then with each interface paraType declares directly, then recursively with
	 * paraType's superclass. The recursion ends when the superclass is null. Super-interfaces of
	 * those interfaces are not tried. Returns null when nothing matches.
	 */
	protected static Method findMethodInHierarchy(Class declaringClass, String name, Class paraType)
	{
		Method r = null;
		Class interfaces[] = paraType.getInterfaces();
		if ((r = BeanUtil.findMethod(declaringClass, name.toString(), new Class[]
		{ paraType })) == null)
		{
			for (int i = 0; i < interfaces.length; i++)
			{
				r = BeanUtil.findMethod(declaringClass, name.toString(), new Class[]
				{ interfaces[i] });
				if (r != null)
					break;
			}
		}
		if (r == null)
		{
			Class superClass = paraType.getSuperclass();
			if (superClass != null)
				r = findMethodInHierarchy(declaringClass, name, superClass);
		}
		return r;
	}

	/**
	 * Registers listeners named by the standard AWT and Swing listener attributes directly on the
	 * component. Each is added only when its attribute is present, the listener render returns a
	 * listener and that listener has the matching type; anything else is skipped silently.
	 * Container and JComponent listeners are tried only for those component types. Unlike
	 * attachListener, no earlier registration is removed first.
	 */
	protected void attachListeners()
	{
		XMLElementModel model = getModel();
		Component component = getComponent();

		ListenerRender listenerRender = getListenerRender();
		EventListener listener = null;
		if (listenerRender != null)
		{
			String listenerName = null;
			if ((listenerName = getAttribute("componentListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof ComponentListener))
				component.addComponentListener((ComponentListener) listener);
			if ((listenerName = getAttribute("focusListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof FocusListener))
				component.addFocusListener((FocusListener) listener);
			if ((listenerName = getAttribute("hierarchyBoundsListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof HierarchyBoundsListener))
				component.addHierarchyBoundsListener((HierarchyBoundsListener) listener);
			if ((listenerName = getAttribute("hierarchyListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof HierarchyListener))
				component.addHierarchyListener((HierarchyListener) listener);
			if ((listenerName = getAttribute("inputMethodListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof InputMethodListener))
				component.addInputMethodListener((InputMethodListener) listener);
			if ((listenerName = getAttribute("keyListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof KeyListener))
				component.addKeyListener((KeyListener) listener);
			if ((listenerName = getAttribute("mouseListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof MouseListener))
				component.addMouseListener((MouseListener) listener);
			if ((listenerName = getAttribute("mouseMotionListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof MouseMotionListener))
				component.addMouseMotionListener((MouseMotionListener) listener);
			if ((listenerName = getAttribute("mouseWheelListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof MouseWheelListener))
				component.addMouseWheelListener((MouseWheelListener) listener);
			if ((listenerName = getAttribute("propertyChangeListener")) != null
					&& (listener = listenerRender.getListener(listenerName, this)) != null
					&& (listener instanceof PropertyChangeListener))
				component.addPropertyChangeListener((PropertyChangeListener) listener);
			if (component instanceof Container)
			{
				Container container = (Container) component;
				if ((listenerName = getAttribute("containerListener")) != null
						&& (listener = listenerRender.getListener(listenerName, this)) != null
						&& (listener instanceof ContainerListener))
					container.addContainerListener((ContainerListener) listener);
			}
			if (component instanceof JComponent)
			{
				JComponent jcom = (JComponent) component;
				if ((listenerName = getAttribute("ancestorListener")) != null
						&& (listener = listenerRender.getListener(listenerName, this)) != null
						&& (listener instanceof AncestorListener))
					jcom.addAncestorListener((AncestorListener) listener);
				if ((listenerName = getAttribute("vetoableChangeListener")) != null
						&& (listener = listenerRender.getListener(listenerName, this)) != null
						&& (listener instanceof VetoableChangeListener))
					jcom.addVetoableChangeListener((VetoableChangeListener) listener);
			}
		}
	}

	/**
	 * Without append, the model's children are removed first, even when obj matches neither case
	 * below. An XMLElementModel contributes its children and attributes. An Object array becomes
	 * sub-item models through ComFactory. Any other value, including a String, adds nothing.
	 */
	protected void inputValue(Object obj, boolean append)
	{
		XMLElementModel model = getModel();
		if (!append)
			model.removeAllChilds();
		if (obj instanceof XMLElementModel)
		{
			XMLElementModel m = (XMLElementModel) obj;
			model.add(m.getChilds());
			model.addAttribute(m.getAttribute());
			setModel(model);
		} else if (obj != null && obj.getClass().isArray())
			ComFactory.buildSubItemModel(model, (Object[]) obj);
	}

	/**
	 * Reads the property and formats it with the shared coder. The result is null if the property
	 * is null or no coder is set.
	 */
	public String getDecodedBeanValue(String attr)
	{
		String r = null;
		Object o = getPropValue(attr);
		if (o != null)
			r = decodeValue(o);
		return r;
	}

	public Object getPropValue(String attr)
	{
		return BeanUtil.readPath(getComponent(), attr);

	}

	protected Object getComponentValue()
	{
		Object r = null;
		String key = null;
		if ((key = getRenderKey()) == null)
		{
			key = getDefaultAttrName();
		}
		if (key != null && !key.equals("id"))
			r = BeanUtil.readPath(getComponent(), key);

		return r;
	}

	/**
	 * This is static state shared by every com. It must run before any '=' expression is
	 * evaluated, since evalScriptObject uses scriptEvaluator.
	 */
	public static void initialize(Interpreter intp, NameSpace ns)
	{
		nameSpace = ns;
		interpreter = intp;
		scriptEvaluator = new ScriptEvaluator(nameSpace, interpreter);
	}

	/**
	 * Linear equals search; a null s or a null or empty array gives false.
	 */
	protected static boolean contains(Object[] ss, Object s)
	{
		boolean found = false;
		if (s != null && ss != null && ss.length > 0)
		{
			for (int i = 0; i < ss.length; i++)
				if (s.equals(ss[i]))
				{
					found = true;
					break;
				}
		}
		return found;
	}

	/**
	 * Passes no locale, so the resource manager is not consulted. The result is the model's key
	 * attribute, or the element text when that is missing.
	 */
	public String getLocalizedAttribute(String attr, String key)
	{
		return getLocString(resourceManager, model, attr, key);
	}

	public static String getLocString(ResourceManager rm, XMLElementModel model, String idAttr, String locAttr)
	{
		return getLocString(rm, null, model, idAttr, locAttr);
	}

	/**
	 * Uses the resource manager only when a locale, a manager and an id value are all present. It
	 * then looks up "<id>.<locAttr>", so id "okButton" and locAttr "text" give the key
	 * "okButton.text". Otherwise locAttr is read from the model. A null in either branch falls
	 * back to the element's text.
	 */
	protected static String getLocString(ResourceManager rm, String locale, XMLElementModel model, String idAttr,
			String locAttr)
	{
		String key = null, r = null;
		key = lookupAttribute(model, idAttr);
		if (locale == null || rm == null || key == null)
			r = model.getAttribute(locAttr);
		else
			r = rm.getLocalizedString(new StringBuffer().append(key).append(".").append(locAttr).toString(), new Locale(
					locale));
		if (r == null)
			r = model.getText();

		return r;
	}

	public Component getComponent()
	{
		return component;
	}

	public AbstractCom()
	{
	}

	public AbstractCom(XMLElementModel model, RenderContainer aContainer)
	{
		initComponent(model, aContainer);
	}

	public abstract Component createComponent(XMLElementModel model);

	/**
	 * The model and container must be set before initRenders, which reads the id and finds the
	 * renders through the container. The component must exist before updateAttribute("layout", …)
	 * applies to it.
	 */
	public void initComponent(XMLElementModel model, RenderContainer aContainer)
	{
		setModel(model);
		renderContainer = aContainer;
		initRenders();
		// createComponent must return a Container, or this cast fails.
		Container con = (Container) createComponent(model);
		setComponent(con);
		IORender ioRender = getIORender();
		String id = getAttribute("id");

		Object layout = null;
		// A LayoutManager stored under "<id>.layout" (for id "main", the key "main.layout") takes
		// precedence over the model's "layout" attribute.
		if (ioRender != null && id != null && ioRender.load(id + ".layout") instanceof LayoutManager)
			layout = ioRender.load(id + ".layout");
		else
			layout = getAttribute("layout");

		if (layout != null)
			updateAttribute("layout", layout);
	}

	/**
	 * Children get their renders before their parent.
	 */
	public void initRendersRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.initRendersRecursively();
			}
		initRenders();
	}

	/**
	 * Renders come only from a CompositeRenders container, keyed by dialog id and com id; with any
	 * other container, the defaults from the field initialisers stay. When a CompositeRenders is
	 * found, every render is replaced by what it returns, null included. A missing resource file
	 * is logged and leaves resourceManager unchanged.
	 */
	protected void initRenders()
	{
		IORender ioRender = null;
		ListenerRender listenerRender = null;
		ResultRender resultRender = null;
		ValidateRender validateRender = null;
		XMLElementModel model = getModel();
		RenderContainer container = getRenderContainer();
		String id = getAttribute("id");

		if (container instanceof CompositeRenders)
		{
			String dialogID = getDialogId();
			CompositeRenders cRenders = (CompositeRenders) container;
			ioRender = cRenders.getIORender(dialogID, id);
			listenerRender = cRenders.getListenerRender(dialogID, id);
			resultRender = cRenders.getResultRender(dialogID, id);
			validateRender = cRenders.getValidateRender(dialogID, id);
			try
			{
				String resourceFile = ((CompositeRenders) container).getResource(dialogID, id);
				resourceManager = resourceFile == null ? null : new ResourceManager(resourceFile);
			} catch (MissingResourceException e)
			{
				Log.log(7, null, e.getMessage());
			} catch (FileNotFoundException e)
			{
				Log.log(7, null, e.getMessage());
			}
			setIORender(ioRender);
			setListenerRender(listenerRender);
			setResultRender(resultRender);
			setValidateRender(validateRender);
			setValueRender(cRenders.getValueRender(dialogID, id));

		}
	}

	/**
	 * Changes only the "border" attribute. An '=' string is evaluated. A string that
	 * Boolean.valueOf reads as true becomes a TitledBorder, titled from getLocString or, when that
	 * is blank, from the "text" attribute. A Border passes through. Any other value, "false"
	 * included, is returned unchanged.
	 */
	protected Object resolveBorderValue(String attr, Object value)
	{
		Object r = value;
		if ("border".equals(attr) && value != null)
		{
			if (value instanceof String)
			{
				String text = value.toString();
				if (isScriptExpression(text))
					r = evalScriptObject(attr, text.substring(1));
				else if (Boolean.valueOf(text).booleanValue())
				{
					String title = getLocString(resourceManager, getModel(), "id", "text");
					r = new TitledBorder(title == null || title.trim().length() == 0 ? getAttribute("text") : title);
				}
			} else if (value instanceof Border)
				r = value;
		}
		return r;
	}

	/**
	 * A null value is handed to the coder as null. A value already of the target type is kept, and
	 * a String target uses toString. Anything else is parsed by the shared coder from its string
	 * form, for example "42" for an int property. Without a coder, the parse branches yield null.
	 * A NumberFormatException is logged and also yields null.
	 */
	protected Object convertValue(Class type, Object value)
	{
		Object r = null;
		try
		{
			if (value == null)
				r = encodeValue(type, null);
			else if (type.isAssignableFrom(value.getClass()))
				r = value;
			else if (type.equals(String.class))
				r = new String(value.toString());
			else
				r = encodeValue(type, value.toString());
		} catch (NumberFormatException e)
		{
			Log.log(7, null, new StringBuffer().append("NumberFormatException:").append(e.getMessage())
					.toString());
		}
		return r;
	}

	/**
	 * Returns null whenever c has no no-arg getter for attr. A String value is trimmed and passed
	 * through resolveValue (script or "==" escape). If that gives null and the text is not a
	 * script, the coder parses it into the getter's return type. If that also yields null, the
	 * text is read as a public static field of c, so "CENTER" on a JLabel can yield
	 * SwingConstants.CENTER. A missing field is logged and leaves null; other runtime exceptions
	 * propagate.
	 */
	public Object resolveAttribute(Class c, String attr,
			Object value)
	{
		Object r = null;
		try
		{
			Object borderValue = null;
			if ((borderValue = resolveBorderValue(attr, value)) != null)
			{

				Method getter = BeanUtil.findNoArgGetter(c, attr);
				if (getter != null)
				{
					Class returnType = getter.getReturnType();
					r = borderValue;
					if (borderValue instanceof java.lang.String)
					{
						String text = borderValue.toString().trim();
						if ((r = resolveValue(attr, text)) == null && !isScriptExpression(text))
						{
							r = encodeValue(returnType, text);
							if (r == null)
							{
								Field f = c.getField(text);
								if (f != null)
									r = f.get(null);
							}
						}
					}
				}
			}

		} catch (NoSuchFieldException e)
		{
			Log.log(7, null, new StringBuffer().append("can not find field:").append(c.getName()).append(".")
					.append(attr).toString());
		} catch (SecurityException e)
		{
			Log.log(7, null, e);
		} catch (IllegalAccessException e)
		{
			Log.log(7, null, e);
		} catch (IllegalArgumentException e)
		{
			Log.log(7, null, e);
		} catch (java.lang.RuntimeException e)
		{
			throw e;
		}
		return r;
	}

	/**
	 * The property type comes from the getter. The value is written only when a matching setter
	 * exists, after convertValue coerces it to that type.
	 */
	protected void applyProperty(Object obj, String attr, Object value)
	{
		Class c = obj.getClass();
		value = resolveAttribute(c, attr, value);
		Class type = null;
		Method method = BeanUtil.findNoArgGetter(c, attr);
		if (method != null)
			type = method.getReturnType();
		if (BeanUtil.findSetter(c, attr, type) != null)
			BeanUtil.writePath(obj, attr, type, convertValue(type, value));
	}

	protected void setLanguage(String lang)
	{
		language = lang;
	}

	/**
	 * @return the language of this com, or of the nearest ancestor that has one
	 */
	protected String getLanguage()
	{
		String lang = null;
		for (AbstractCom com = this; com != null && lang == null; com = com.getParent())
			lang = com.language;
		return lang;
	}

	/**
	 * Children are refreshed before their parent.
	 */
	protected void applyExtendAttributesRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.applyExtendAttributesRecursively();
			}
		applyExtendAttributes();
	}

	/**
	 * Re-applies only the '$' attributes, with text localized for the language from getLanguage,
	 * so a language switch refreshes these labels without re-running the others. Reserved keys are
	 * skipped. The raw value is used when no localized text is found.
	 */
	protected final void applyExtendAttributes()
	{
		HashMap attributes = getModel().getAttribute();
		if (attributes != null && !isNested())
		{
			String attr = null;
			String key = null;
			Object value = null;
			String text = null;
			for (Iterator keys = attributes.keySet().iterator(); keys.hasNext();)
			{
				key = stripPrefix((attr = (String) keys.next()));
				value = attributes.get(attr);
				if (isReservedKey(key) || !isExtendAttribute(attr))
					continue;
				text = getLocString(resourceManager, getLanguage(), getModel(), "id", stripPrefix(attr));
				updateAttribute(key, text == null ? value : text);
			}
		}
	}

	protected void applyLanguage(Object lang)
	{
		// lang must be a String, because it is cast. An '=' value is evaluated first.
		// String.valueOf stores a null result as the text "null".
		setLanguage(String.valueOf(isScriptExpression((String) lang) ? resolveValue("language", (String) lang) : lang));
		applyExtendAttributesRecursively();
	}

	/**
	 * Dispatches one attribute. An id (matched ignoring case) feeds data into the model,
	 * "language" switches the language, and anything else is written to the component as a bean
	 * property.
	 */
	public void onAttributeUpdate(String attr, Object value)
	{
		Component component = getComponent();
		if (isID(attr))
		{
			if (value == null)
				return;
			Object data = null;
			boolean appendable = false;
			// A plain id only asks the IO render whether loading appends. Its data stays a String,
			// which the check below ignores, so only a non-String script result, such as an array
			// of items, reaches inputValue.
			if (isScriptExpression(value.toString()))
			{
				data = resolveValue(attr, value.toString());
			} else
			{
				data = value;
				IORender ioRender = getIORender();
				if (ioRender != null)
					appendable = ioRender.isAppend(value.toString());
			}
			// A null script result becomes an empty array. Since the script branch never appends,
			// the model's children are then cleared.
			if (data == null)
				data = new String[]
				{};
			if (!(data instanceof String))
			{
				inputValue(data, appendable);
				onValueUpdate();
			}
		} else if ("language".equals(attr))
			applyLanguage(value);
		else if (component != null)
			applyProperty(component, attr, value);
	}

	/**
	 * Reserved keys are never applied as properties; see reservedKeys.
	 */
	protected boolean isReservedKey(String attr)
	{
		boolean r = false;
		for (int i = 0; i < reservedKeys.length; i++)
			if (reservedKeys[i].equals(attr))
			{
				r = true;
				break;
			}
		return r;
	}

	/**
	 * The entry point for applying one attribute. It does nothing while nested, so an update
	 * triggered from inside another update on this com is dropped. Before the com is applied, a
	 * delay attribute is only recorded as text. A name ending in "Listener" is attached as a
	 * listener, and everything else goes to onAttributeUpdate.
	 */
	public void updateAttribute(String attr, Object value)
	{
		if (!isNested())
		{
			try
			{
				adjustDepth(true);
				if (isDelayAttr(attr) && !isApplied())
					addDelayAttr(attr, value == null ? null : value.toString());
				else if (isListenerAttribute(attr))
					attachListener(attr, value);
				else
					onAttributeUpdate(attr, value);
			} finally
			{
				adjustDepth(false);
			}
		}
	}

	protected final void loadDelayAttrsRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.loadDelayAttrsRecursively();
			}
		loadDelayAttrs();
	}

	/**
	 * Replays the delayed attributes through updateAttribute, then marks the com applied. The
	 * applied flag must already be true when this runs, as componentUpdate ensures by calling
	 * fireValueUpdate first. Otherwise each delay attribute would only be recorded again, not
	 * applied.
	 */
	protected final void loadDelayAttrs()
	{
		Map delayAttrs = getDelayAttrs();
		if (delayAttrs != null)
		{
			String key = null;
			for (Iterator iter = delayAttrs.keySet().iterator(); iter.hasNext();)
			{
				key = (String) iter.next();
				updateAttribute(key, (String) delayAttrs.get(key));
			}
		}
		setApplied(true);
	}

	/**
	 * Applies every model attribute except reserved keys, with any '$' or '@' prefix stripped from
	 * the name. For a '$' attribute, the value comes from getLocString without a locale: the model
	 * attribute of the stripped name, or the element text.
	 */
	public final void applyAttributes()
	{
		String attr;
		HashMap attributes = getModel().getAttribute();
		if (attributes != null && !isNested())
		{
			attr = null;
			String key = null;
			Object value = null;
			String text = null;
			for (Iterator keys = attributes.keySet().iterator(); keys.hasNext();)
			{
				key = stripPrefix((attr = (String) keys.next()));
				value = attributes.get(attr);
				if (isReservedKey(key))
					continue;
				if (isExtendAttribute(attr))
				{
					text = getLocString(resourceManager, getModel(), "id", stripPrefix(attr));
				} else
					text = null;
				updateAttribute(key, text == null ? value : text);
			}
		}
	}

	public final void fireValueUpdateRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.fireValueUpdateRecursively();
			}
		fireValueUpdate();
	}

	/**
	 * Runs onValueUpdate under the depth guard. It marks the com applied even when nested, which
	 * lets loadDelayAttrs apply the delayed attributes afterwards.
	 */
	public final void fireValueUpdate()
	{
		if (!isNested())
			try
			{
				adjustDepth(true);
				onValueUpdate();
			} finally
			{
				adjustDepth(false);
			}
		setApplied(true);
	}

	/**
	 * Hook run by fireValueUpdate and after an id attribute feeds new data into the model; empty
	 * here.
	 */
	public void onValueUpdate()
	{
	}

	/**
	 * Children are updated before their parent.
	 */
	public void componentUpdateRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.componentUpdateRecursively();
			}
		componentUpdate();
	}

	/**
	 * Attributes are applied first so the component is configured, then stored values are loaded,
	 * then fireValueUpdate runs onValueUpdate and sets applied. Delayed attributes come last,
	 * because they are applied only once applied is true.
	 */
	public void componentUpdate()
	{
		StringBuffer mark = new StringBuffer();
		mark.append("-->init:");
		mark.append(getModel().getTag());
		mark.append("{");
		mark.append("id=");
		mark.append(getAttribute("id"));
		mark.append(",name=");
		mark.append(getAttribute("name"));
		mark.append("}");
		Log.log(1, null, mark.toString());
		applyAttributes();
		loadFromRender();
		fireValueUpdate();
		loadDelayAttrs();
		// Swaps the leading "-->" for "<--", so the exit log line mirrors the entry line.
		mark.replace(0, 3, "<--");
		Log.log(1, null, mark.toString());
	}

	protected void applyPropAttribute(String attr)
	{
		applyDecodedProperty(getComponent(), getModel(), attr);
	}

	/**
	 * Copies the component's current property, formatted by the shared coder, back into the model.
	 * putAttribute only overwrites an attribute that already exists under the plain, '$' or '@'
	 * name.
	 */
	protected void applyDecodedProperty(Component c, XMLElementModel model, String attr)
	{
		String value = getDecodedBeanValue(attr);

		if (value != null)
			putAttribute(model, attr, value);
	}

	/**
	 * Syncs the model from the component. Every attribute except reserved, listener and '=' ones
	 * is overwritten with the property's current text, so script attributes keep their
	 * expressions.
	 */
	protected void applyPropAttributes()
	{
		HashMap attributes = getModel().getAttribute();
		if (attributes != null && attributes.size() > 0 && !isNested())
		{
			String attr = null;
			String key = null;
			for (Iterator keys = attributes.keySet().iterator(); keys.hasNext();)
			{
				key = stripPrefix((attr = (String) keys.next()));
				if (isReservedKey(key) || isListenerAttribute(key) || isScriptExpression((String) attributes.get(attr)))
					continue;
				applyPropAttribute(key);
			}
		}
	}

	protected void onPrepare()
	{
	}

	protected void onFinish()
	{
	}

	public AbstractCom getParent()
	{
		return parent;
	}

	/**
	 * Follows parent links all the way up, regardless of components.
	 */
	public AbstractCom getTopAncestor()
	{
		AbstractCom ac = this;
		while (ac.getParent() != null)
			ac = ac.getParent();
		return ac;
	}

	/**
	 * Climbs only while the parent has a component, so the climb stops below a parent without one.
	 * APPLY and CLOSE_WINDOW act on this com.
	 */
	public AbstractCom getRoot()
	{
		AbstractCom r = this, p = null;
		while ((p = r.getParent()) != null && p.getComponent() != null)
			r = r.getParent();
		return r;

	}

	protected void setParent(AbstractCom aParent)
	{
		parent = aParent;
	}

	protected void setComponent(Component aComponent)
	{
		component = aComponent;
	}

	/**
	 * Subclasses name the property holding the main value. With null, getComponentValue has no
	 * fallback key, and loadFromRender does not apply a main value when there is no '@' attribute.
	 */
	public String getDefaultAttrName()
	{
		return null;
	}

	public final void loadFromRender()
	{
		IORender ioRender;
		if ((ioRender = getIORender()) != null)
		{
			String id = null;
			if ((id = getAttribute("id")) != null)
			{
				Iterator attrKeys = getModel().getAttribute().keySet().iterator();
				String attr = null;
				boolean defaultValued = false;
				Object value = null;
				value = isLoadDefault() ? ioRender.loadDefault(id) : ioRender.load(id);
				while (attrKeys.hasNext())
				{
					attr = (String) attrKeys.next();
					String key = stripPrefix(attr);
					Object v = null;
					if (isListenerAttribute(key))
						continue;
					if (isRenderAttribute(attr))
					{
						v = value;
						defaultValued = true;
					} else
						v = isLoadDefault() ? ioRender.loadDefault(new StringBuffer().append(id).append(".").append(key)
								.toString()) : ioRender.load(new StringBuffer().append(id).append(".").append(key).toString());
					if (v != null)
						updateAttribute(key, v);
				}

				// Without an '@' attribute, the main value goes to getDefaultAttrName, if there is
				// one.
				if (!defaultValued && value != null)
					if (getDefaultAttrName() != null)
						updateAttribute(getDefaultAttrName(), value);
				// Dependents are notified after loading. fireEvent also calls validate on the
				// component, which must therefore exist.
				fireEvent(null);
			}
		}
	}

	public void loadFromRenderRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.loadFromRenderRecursively();
			}
		loadFromRender();
	}

	protected boolean isApplied()
	{
		return applied;
	}

	protected void setApplied(boolean p)
	{
		applied = p;
	}

	public String getAttribute(String attr)
	{
		return lookupAttribute(getModel(), attr);
	}

	/**
	 * Updates only an existing attribute, trying the plain name, then '$' plus the name, then '@'
	 * plus the name. With only "$text" present, "text" writes there. A name found under none of
	 * them is not added.
	 */
	protected static void putAttribute(XMLElementModel model, String attr, String value)
	{
		Map attributes = model.getAttribute();
		if (attributes != null)
			if (attributes.containsKey(attr))
				attributes.put(attr, value);
			else
			{
				StringBuffer buf = new StringBuffer();
				buf.append('$');
				buf.append(attr);
				if (attributes.containsKey(buf.toString()))
					attributes.put(buf.toString(), value);
				else
				{
					buf.setCharAt(0, '@');
					if (attributes.containsKey(buf.toString()))
						attributes.put(buf.toString(), value);
				}

			}
	}

	protected void setAttributeValue(String attr, String val)
	{
		putAttribute(getModel(), attr, val);
	}

	protected static String lookupAttribute(XMLElementModel model, String attr)
	{
		String val = null;
		Map attributes = model.getAttribute();
		if (attributes != null)
		{
			if ((val = (String) attributes.get(attr)) == null
					&& (val = (String) attributes.get(new StringBuffer().append("$").append(attr).toString())) == null)
				val = (String) attributes.get(new StringBuffer().append("@").append(attr).toString());
		}
		return val;
	}

	/**
	 * Reloads the whole subtree from the IO render's defaults after clearing results. The default
	 * flag is reset in finally, even when loading throws.
	 */
	public void loadDefaultValues()
	{
		clearResultsRecursively();
		try
		{
			setLoadDefaultRecursively(true);
			loadFromRenderRecursively();
		} finally
		{
			setLoadDefaultRecursively(false);
		}
	}

	public void loadDefaultRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.loadDefaultRecursively();
			}
		loadDefaultValue();
	}

	/**
	 * Unlike loadDefaultValues, feeds the default stored under the id straight into the model's
	 * children through inputValue, appending when the IO render says so. Nothing happens without
	 * an id or a default.
	 */
	public void loadDefaultValue()
	{
		IORender ioRender;
		if ((ioRender = getIORender()) != null)
		{
			Object value = null;
			String id = null;
			if ((id = getAttribute("id")) != null)
				value = ioRender.loadDefault(id);
			if (value != null)
			{
				inputValue(value, ioRender.isAppend(id));
			}
		}
	}

	public void reloadRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.reloadRecursively();
			}
		reload();
	}

	/**
	 * Each step covers the whole subtree: results are cleared, attributes re-applied, then values
	 * loaded.
	 */
	public void reload()
	{
		clearResultsRecursively();
		attributeUpdateRecursively();
		loadFromRenderRecursively();

	}

	public void clearResult()
	{
		Map results = getResults();
		if (results != null)
			results.clear();
	}

	public void clearResultsRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.clearResultsRecursively();
			}
		clearResult();
	}

	public void setModified(boolean p)
	{
		modified = p;
	}

	public void setModifiedRecursively(boolean state)
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.setModifiedRecursively(state);
			}
		setModified(state);
	}

	/**
	 * A suppressed com ignores attachListener.
	 */
	public void setSuppressed(boolean p)
	{
		suppressed = p;
	}

	public void setSuppressedRecursively(boolean state)
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.setSuppressedRecursively(state);
			}
		setSuppressed(state);
	}

	public boolean isSuppressed()
	{
		return suppressed;
	}

	/**
	 * True if this com or any descendant is suppressed; stops at the first hit.
	 */
	public boolean isSuppressedRecursively()
	{
		boolean r = isSuppressed();

		if (!r)
		{
			Iterator children = getChildren();
			while (children != null && children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				if ((r = child.isSuppressedRecursively()))
					break;
			}
		}
		return r;
	}

	public boolean isModified()
	{
		return modified;
	}

	/**
	 * True if this com or any descendant is modified; stops at the first hit.
	 */
	public boolean isModifiedRecursively()
	{
		boolean r = isModified();

		if (!r)
		{
			Iterator children = getChildren();
			while (children != null && children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				if ((r = child.isModifiedRecursively()))
					break;
			}
		}
		return r;
	}

	public void attributeUpdateRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.attributeUpdateRecursively();
			}
		applyAttributes();
	}

	/**
	 * Save order is the result render's value under the id, then each stored result under its own
	 * key, then the attributes the IO render marks as saved (by name without '$' or '@') under the
	 * keys loadFromRender reads: the id for an '@' attribute, "<id>.<attr>" for any other. A later
	 * save with the same key overwrites an earlier one, so a result keyed by the id replaces the
	 * result render's value.
	 */
	public void saveToRender()
	{
		IORender ioRender;
		if ((ioRender = getIORender()) != null)
		{
			ResultRender resultRender = getResultRender();
			Object v = null;
			String id = getAttribute("id");
			if (resultRender != null)
			{
				v = resultRender.getResult(this);
				if (id != null && v != null)
					ioRender.save(id, v);
			}
			Map results = getResults();
			Object r = null;
			if (results != null)
			{
				String key = null;
				for (Iterator keys = results.keySet().iterator(); keys.hasNext();)
				{
					key = (String) keys.next();
					r = results.get(key);
					if (key != null && r != null)
						ioRender.save(key, r);
				}
			}

			if (id != null)
			{
				String attr = null;
				Object prop = null;
				for (Iterator attrKeys = getModel().getAttribute().keySet().iterator(); attrKeys.hasNext();)
				{
					attr = (String) attrKeys.next();
					String key = stripPrefix(attr);
					// getPropValue reads the live component property, so what is saved is the
					// component's current state.
					if (ioRender.isSavedAttr(id, key) && (prop = getPropValue(key)) != null)
						ioRender.save(isRenderAttribute(attr) ? id : new StringBuffer().append(id).append(".").append(key)
								.toString(), prop);
				}
			}
		}
	}

	/**
	 * Children save before their parent.
	 */
	public void saveRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.saveRecursively();
			}
		saveToRender();
	}

	public final void setModel(XMLElementModel aModel)
	{
		model = aModel;
	}

	public XMLElementModel getModel()
	{
		return model;
	}

	/**
	 * A null array is ignored.
	 */
	protected void addChangeListeners(ComChangeListener[] listeners)
	{
		if (listeners != null)
			for (int i = 0; i < listeners.length; i++)
				addChangeListenerInternal(listeners[i]);
	}

	protected void addChangeListenerInternal(ComChangeListener listener)
	{
		listenerList.add(ComChangeListener.class, listener);
	}

	public ComChangeListener[] getChangeListeners()
	{
		return listenerList.getListeners(ComChangeListener.class);
	}

	public void removeChangeListener(ComChangeListener listener)
	{
		listenerList.remove(ComChangeListener.class, listener);
	}

	protected void setIORender(IORender ioRender)
	{
		this.ioRender = ioRender;
	}

	public final IORender getIORender()
	{
		return ioRender;
	}

	/**
	 * A com without its own container uses the nearest ancestor's; the result is null when none in
	 * the chain has one.
	 */
	public final RenderContainer getRenderContainer()
	{
		RenderContainer r = null;
		if (renderContainer != null)
			r = renderContainer;
		else
		{
			AbstractCom p = null;
			if ((p = getParent()) != null)
				r = p.getRenderContainer();
		}
		return r;
	}

	/**
	 * A value starting with a single '=' is a script expression; a leading "==" escapes a literal '='.
	 */
	protected boolean isScriptExpression(String value)
	{
		boolean r = false;
		if (value != null && value.startsWith("=") && !value.startsWith("=="))
			r = true;

		return r;
	}

	/**
	 * The context gives the evaluator this com and the attribute name. expr must already have its
	 * leading '=' removed.
	 */
	protected Object evalScriptObject(String attr, String expr)
	{
		return scriptEvaluator.evalScript(expr, new ScriptEvaluator.DefaultScriptContext(this, attr));
	}

	/**
	 * "=a+b" is evaluated as "a+b", and "==x" yields the literal "=x". A value without a leading
	 * '=' gives null.
	 */
	protected Object resolveValue(String attr, String value)
	{
		Object r = null;
		if (value != null)
			if (isScriptExpression(value))
			{
				r = evalScriptObject(attr, value.substring(1));
			} else if (value.startsWith("=="))
				r = value.substring(1);

		return r;
	}

	/**
	 * "action" holds names separated by ';', so "APPLY;CLOSE_WINDOW" runs both in that order. Only
	 * when none of them is handled does the parent chain get a turn, stopping at the first
	 * ancestor that handles one. The base runAction reports every non-null name as handled.
	 */
	protected final void runActions()
	{
		String actions;
		boolean acted = false;

		if ((actions = getAttribute("action")) != null)
		{
			String[] as = actions.split(";");

			if (as != null)
			{
				for (int i = 0; i < as.length; i++)
					if (runAction(as[i]))
						acted = true;

				if (!acted)
					for (AbstractCom ac = this; ac != null; ac = ac.getParent())
					{
						for (int i = 0; i < as.length; i++)
							if (ac.runAction(as[i]))
								acted = true;

						if (acted)
							break;

					}
			}
		}
	}

	/**
	 * APPLY saves the tree from getRoot. HIDE_WINDOW hides, and CLOSE_WINDOW disposes, the root of
	 * the component's hierarchy, which the cast requires to be a Window; CLOSE_WINDOW first
	 * records this com as the root's exit code. Unknown names are logged and still count as
	 * handled.
	 */
	protected boolean runAction(String action)
	{
		boolean r = false;
		if (action != null)
		{
			Log.log(1, null, action);
			if ("APPLY".equals(action))
			{
				getRoot().saveRecursively();
			} else if ("HIDE_WINDOW".equals(action))
			{
				((Window) SwingUtilities.getRoot(getComponent())).setVisible(false);
			} else if ("CLOSE_WINDOW".equals(action))
			{
				getRoot().setExitCode(this);
				((Window) SwingUtilities.getRoot(getComponent())).dispose();
			}
			r = true;
		}
		return r;
	}

	/**
	 * Re-applies this com's dependents. A dependent with no attribute map is re-applied in full.
	 * Otherwise each registered attribute is re-applied with its current model value, which
	 * re-evaluates '=' expressions, and the dependent then fires its own event. event is only
	 * passed along.
	 */
	public final void fireEvent(ComEvent event)
	{
		XMLElementModel model = getModel();
		Log.log(1, null, new StringBuffer().append("===>").append("{").append("name=")
				.append(model.getAttribute("name")).append(",").append("id=").append(model.getAttribute("id")).append("}")
				.toString());
		Collection coll = getDependents();
		AbstractCom aCom = null;

		String attr = null;
		if (coll != null)
		{
			Iterator iter = coll.iterator();
			// Cycles end on their own. If A depends on B and B on A, A.fireEvent reaches
			// B.fireEvent, which reaches A again at depth 2, where propagation stops.
			adjustDepth(true);
			try
			{
				// only the outermost event propagates to dependents
				if (getDepth() <= 1)
					while (iter.hasNext())
					{
						aCom = (AbstractCom) iter.next();
						HashMap attrs = getDependentAttrs(aCom);
						if (attrs == null)
						{
							Log.log(1, null, new StringBuffer().append("fire com:")
									.append(aCom.getModel().getAttribute()).toString());
							aCom.applyAttributes();
							continue;
						}
						for (Iterator attrKeys = attrs.keySet().iterator(); attrKeys.hasNext();)
						{
							attr = (String) attrKeys.next();
							Log.log(1, null, new StringBuffer().append("fire ").append(attrs.get("name"))
									.append(":").append(attr).append("=").append(aCom.getAttribute(attr)).toString());
							aCom.updateAttribute(attr, aCom.getAttribute(attr));
						}
						aCom.fireEvent(event);
					}
			} finally
			{
				adjustDepth(false);
			}
		}
		Log.log(1, null, new StringBuffer().append("<==").append("{").append("name=")
				.append(model.getAttribute("name")).append(",").append("id=").append(model.getAttribute("id")).append("}")
				.toString());
		// Runs whether or not there are dependents, so the layout is revalidated after any change.
		getComponent().validate();
	}

	/**
	 * EventListenerList stores class/listener pairs, so the loop steps by two from the last pair
	 * and calls listeners newest first. Returns true if any was called.
	 */
	private boolean notifyChangeListeners(ComEvent event)
	{
		boolean r = false;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == ComChangeListener.class)
			{
				((ComChangeListener) listeners[i + 1]).stateChanged(event);
				r = true;
			}
		return r;
	}

	/**
	 * Applies only GridBagConstraints. The container's component must be a JComponent with a
	 * GridBagLayout, or the casts fail.
	 */
	protected void setLayoutConstraints(Object o, AbstractCom container, AbstractCom component)
	{
		if (o instanceof GridBagConstraints)
		{
			GridBagConstraints gbc = (GridBagConstraints) o;
			GridBagLayout gbl = (GridBagLayout) ((JComponent) container.getComponent()).getLayout();
			if (gbl != null)
				gbl.setConstraints(component.getComponent(), gbc);
		}
	}

	/**
	 * Appends the child and links it back. A child without its own render container then finds one
	 * through this parent.
	 */
	public void add(AbstractCom aCom)
	{
		if (children == null)
			children = new Vector();

		children.add(aCom);
		aCom.setParent(this);
	}

	/**
	 * Besides finding the direct child, re-evaluates the visibility and enabled state of both this
	 * com and the child.
	 */
	protected AbstractCom getChild(String name)
	{
		AbstractCom found = findChildByName(name);

		applyVisibility();
		if (found != null)
			found.applyVisibility();

		return found;
	}

	public AbstractCom findChildRecursively(String name)
	{
		return findChildRecursively("name", name);
	}

	public void setResultRenderRecursively(ResultRender render)
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.setResultRenderRecursively(render);
			}
		setResultRender(render);
	}

	protected void setResultRender(ResultRender render)
	{
		resultRender = render;
	}

	protected ResultRender getResultRender()
	{
		return resultRender;
	}

	protected void applyVisibility()
	{
		// The "visible" and "enabled" values are plain BeanShell expressions with no '=' prefix.
		// Each is evaluated by the shared interpreter and must yield a Boolean.
		String visible = getAttribute("visible");
		Boolean r = null;
		if (visible != null)
		{
			try
			{
				r = (Boolean) interpreter.eval(visible);
			} catch (EvalError e)
			{
				Log.log(9, null, e);
			}

			if (r != null)
				getComponent().setVisible(r.booleanValue());
		}
		String enable = getAttribute("enabled");
		if (enable != null)
		{
			r = null;
			try
			{
				r = (Boolean) interpreter.eval(enable);
			} catch (EvalError e)
			{
				Log.log(9, null, e);
			}

			if (r != null)
				getComponent().setEnabled(r.booleanValue());
		}
	}

	protected AbstractCom findChildByName(String name)
	{
		return findChild("name", name);
	}

	/**
	 * Searches direct children only and returns the first match in insertion order; a child
	 * lacking the key never matches.
	 */
	protected AbstractCom findChild(String key, String value)
	{
		AbstractCom found = null;
		Iterator children = getChildren();
		AbstractCom c;
		String s;

		if (children != null)
			while (children.hasNext())
			{
				c = (AbstractCom) children.next();
				if ((s = c.getAttribute(key)) != null && s.equals(value))
				{
					found = c;
					break;
				}
			}
		return found;

	}

	/**
	 * Checks all direct children first, then searches each child's subtree depth-first, in order.
	 */
	public AbstractCom findChildRecursively(String key, String value)
	{
		AbstractCom found = null;
		AbstractCom c;

		if ((c = findChild(key, value)) != null)
			found = c;
		else
		{
			Iterator children = getChildren();
			if (children != null)
				while (children.hasNext())
				{
					c = (AbstractCom) children.next();
					if ((found = c.findChildRecursively(key, value)) != null)
						break;
				}
		}
		return found;

	}

	/**
	 * Walks up the model to the element directly under a "DIALOGS" element and returns its id. For
	 * DIALOGS > DIALOG(id="x") > PANEL > BUTTON, a BUTTON gets "x". The result is null outside
	 * DIALOGS.
	 */
	protected String getDialogId()
	{
		String dialogId = null;
		XMLElementModel parent, model = getModel();
		while ((parent = model.getParent()) != null)
		{
			if (parent.getTag().equals("DIALOGS"))
			{
				dialogId = model.getAttribute("id");
				break;
			}
			model = parent;
		}
		return dialogId;
	}

	public Iterator getChildren()
	{
		return children == null ? null : children.iterator();
	}

	/**
	 * '@' marks the attribute holding the main stored value, which is loaded and saved under the
	 * bare id.
	 */
	public static boolean isRenderAttribute(String attr)
	{
		return attr.startsWith("@");
	}

	protected static String stripPrefix(String attr)
	{
		String r = null;
		if (isRenderAttribute(attr) || isExtendAttribute(attr))
			r = attr.substring(1);
		else
			r = attr;
		return r;
	}

	public static boolean isExtendAttribute(String attr)
	{
		return attr.startsWith("$");
	}

	/**
	 * Case-sensitive suffix test, so "keyListener" matches and "keylistener" does not.
	 */
	protected boolean isListenerAttribute(String attr)
	{
		return attr != null && attr.endsWith("Listener");
	}

	protected boolean isID(String attr)
	{
		return "id".equalsIgnoreCase(attr);
	}

	/**
	 * Returns the name of the first '@' attribute the HashMap yields, without its prefix.
	 * Iteration order is unspecified, so with several '@' attributes the choice is not fixed.
	 */
	protected String getRenderKey()
	{
		String key = null, attr = null;
		HashMap attributes = getModel().getAttribute();
		if (attributes != null)
			for (Iterator attrKeys = attributes.keySet().iterator(); attrKeys.hasNext();)
				if (isRenderAttribute(attr = attrKeys.next().toString()))
				{
					key = stripPrefix(attr);
					break;
				}
		return key;
	}

	/**
	 * Unlike updateAttribute, stores the value in the model and applies it at once, with no depth
	 * guard, no delay and no listener handling.
	 */
	public void setAttribute(String key, String value)
	{
		getModel().addAttribute(key, value);
		onAttributeUpdate(key, value);
	}

	/**
	 * Replaces only an attribute that exists and is not an '=' expression, so bound expressions
	 * are never overwritten.
	 */
	protected void setAttributeIfPlain(String key, String value)
	{
		String s = getAttribute(key);
		if (s != null && !isScriptExpression(s))
			setAttribute(key, value);
	}

	public void applyExpressionAttributesRecursively()
	{
		Iterator children = getChildren();
		if (children != null)
			while (children.hasNext())
			{
				AbstractCom child = (AbstractCom) children.next();
				child.applyExpressionAttributesRecursively();
			}
		applyExpressionAttributes();
	}

	/**
	 * Re-applies only the '=' attributes, skipping reserved keys and null values. The value is
	 * passed with its '=' still present and is resolved further down.
	 */
	public final void applyExpressionAttributes()
	{
		String attr = null;
		Object value = null;
		HashMap attributes = getModel().getAttribute();
		if (attributes != null && !isNested())
		{
			String key = null;
			for (Iterator keys = attributes.keySet().iterator(); keys.hasNext();)
			{
				key = stripPrefix((attr = (String) keys.next()));
				value = attributes.get(attr);
				if (isReservedKey(key) || value == null)
					continue;
				if (isScriptExpression(value.toString()))
					updateAttribute(key, value);

			}
		}
	}

	/**
	 * Shared by every com. Without it, encodeValue and decodeValue return null.
	 */
	static CoderRegistry sharedCoder = null;

	public final static void setSharedCoder(CoderRegistry coder)
	{
		sharedCoder = coder;
	}

	public final static CoderRegistry getSharedCoder()
	{
		return sharedCoder;
	}

	static public Object encodeValue(Class c, String value)
	{
		return sharedCoder == null ? null : sharedCoder.parseValue(c, value);
	}

	static public String decodeValue(Object value)
	{
		return sharedCoder == null ? null : sharedCoder.formatValue(value);
	};

	protected static Interpreter getInterpreter()
	{
		return interpreter;
	}

	protected static NameSpace getNameSpace()
	{
		return nameSpace;
	}

	/**
	 * Returns the live key set of the dependents map, or null before the first addDependent.
	 */
	protected Collection getDependents()
	{
		return dependents == null ? null : dependents.keySet();
	}

	/**
	 * 
	 * @param aCom
	 *            the dependent component
	 * @return the attributes of the dependent component, or null
	 */
	protected HashMap getDependentAttrs(AbstractCom aCom)
	{
		HashMap r = null;
		// Requires dependents to be non-null, which holds for any com obtained from getDependents.
		// Only the keys of the returned map matter; addDependent stores null values.
		Object o = dependents.get(aCom);
		if (o instanceof HashMap)
			r = (HashMap) o;
		return r;
	}

	protected void clearDependents()
	{
		if (dependents != null)
			dependents.clear();
	}

	/**
	 * 
	 * @param aCom
	 *            The dependent com
	 * @param attr
	 *            the dependent attribute in the aCom
	 */
	public void addDependent(AbstractCom aCom, String attr)
	{
		// A com never depends on itself; a repeated attr collapses into one key.
		if (this == aCom)
			return;
		if (dependents == null)
			dependents = new HashMap();

		HashMap attrs = (HashMap) dependents.get(aCom);
		if (attrs == null)
			attrs = new HashMap();
		attrs.put(attr, null);
		dependents.put(aCom, attrs);
	}

	/**
	 * saveToRender writes each result to the IO render under its own key, and DefaultValueRender
	 * reads results before asking the IO render.
	 */
	public void putResult(String attribute, Object result)
	{
		if (results == null)
			results = new HashMap();
		results.put(attribute, result);
	}

	public void removeResult(String attribute)
	{
		if (results != null)
			results.remove(attribute);
	}

	public Map getResults()
	{
		return results;
	}

	protected void setListenerRender(ListenerRender listenerRender)
	{
		this.listenerRender = listenerRender;
	}

	protected ListenerRender getListenerRender()
	{
		return listenerRender;
	}

	protected IORender ioRender;

	protected void setValidateRender(ValidateRender render)
	{
		this.validateRender = render;
	}

	protected ValidateRender getValidateRender()
	{
		return validateRender;
	}

	protected ListenerRender listenerRender;

	protected RenderContainer renderContainer;

	private Component component;

	protected ValueRender getValueRender()
	{
		return valueRender;
	}

	protected void setValueRender(ValueRender render)
	{
		valueRender = render;
	}

	/**
	 * Holds the ComChangeListener registrations.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	private AbstractCom parent;

	protected ResourceManager resourceManager;

	private Vector children;

	protected XMLElementModel model;

	protected boolean modified = false;

	protected boolean suppressed = false;

	/**
	 * Kept unless initRenders or setResultRenderRecursively replaces it.
	 */
	private ResultRender resultRender = new DefaultResultRender();

	protected ValueRender valueRender = new DefaultValueRender();

	private ValidateRender validateRender;

	private boolean initializing = false;

	private boolean loadDefault = false;

	private boolean applied = false;

	protected int depth = 0;

	/**
	 * Maps each dependent com to a HashMap whose keys are the attribute names fireEvent
	 * re-applies.
	 */
	protected HashMap dependents;

	protected HashMap results;

	/**
	 * Attribute name to text value, recorded by updateAttribute before the com is applied.
	 */
	protected HashMap delayAttrs;

	public static final String KEY_1 = "a";

	public static final String KEY_2 = "b";

	public static final String KEY_3 = "c";

	public static final String KEY_4 = "d";

	public static final String KEY_5 = "e";

	public static final String KEY_6 = "f";

	protected Object exitCode;

	/**
	 * The static interpreter, namespace and evaluator are set together by initialize.
	 */
	private static NameSpace nameSpace = null;

	private static Interpreter interpreter = null;

	private static ScriptEvaluator scriptEvaluator;

	protected PropertyChangeListener propertyListener = new ComPropertyChangeListener();

	/**
	 * Skipped by the attribute-apply loops. "layout" is applied by initComponent, "action" is read
	 * by runActions and "layoutContrains" by resolveLayoutConstraint; "object" is skipped as well.
	 */
	protected static String[] reservedKeys =
	{ "layoutContrains", "object", "action", "layout" };

	/**
	 * Null means inherit: getLanguage walks up to the nearest ancestor that has a value.
	 */
	String language;
}
