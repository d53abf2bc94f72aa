/*
 * Renders a JTabbedPane container. After each child is added, the first include element whose uid
 * attribute matches the child is used. Each of its non-reserved attributes is pushed onto the
 * child's tab through an indexed JTabbedPane getter and setter pair found by reflection. Layout
 * constraints come from the parent's attribute.
 */
package org.lx.gui.dui.com;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.swing.JTabbedPane;

import org.lx.gui.dui.AbstractCom;
import org.lx.gui.dui.ComContainer;
import org.lx.gui.dui.ComFactory;
import org.lx.gui.dui.ComWrapper;
import org.app.util.BeanUtil;
import org.lx.xml.XMLElementModel;

/**
 * <p>
 * Description: provide tab page containment functionality
 * </p>
 * 
 * When a child is added, the "include" element of this model whose render id
 * matches the child supplies further attributes, which are applied as
 * properties of the child's tab, like "toolTipText" and "title".
 */

public class ComTabbedPane extends ComContainer {
    /**
     * @return JTabbedPane
     */
    public Component createComponent(XMLElementModel model) {
        return new JTabbedPane();
    }

    /**
     * The attribute "layoutContrains" of the parent model is used as the
     * value for layout constraint
     */
    protected Object resolveLayoutConstraint(ComWrapper child,
            XMLElementModel parent) {
        // Every child gets the same constraint: the parent's attribute, spelled layoutContrains as
        // written here. The result is null if that attribute is absent.
        return parent.getAttribute("layoutContrains");
    }

    public void add(AbstractCom child) {
        super.add(child);

        XMLElementModel ref = child.getModel();
        Component childComponent = child.getComponent();
        XMLElementModel parent = getModel();
        JTabbedPane tabbedPane = (JTabbedPane) getComponent();
        XMLElementModel includeModel = null;
        Class paneClass = null;

        Iterator entries = parent.getChilds().iterator();

        while (entries.hasNext()) {
            XMLElementModel entry = (XMLElementModel) entries.next();

            // An include matches when the attribute named by ComFactory.uidAttribute equals the
            // decimal string of the child component's hashCode. The loop stops at the first match.
            if ("include".equalsIgnoreCase(entry.getTag()) &&
                    String.valueOf(childComponent.hashCode()).equals(
                        entry.getAttribute(ComFactory.uidAttribute))) {
                includeModel = entry;

                break;
            }
        }

        if (includeModel != null) {
            // If the child's component is not in the pane, indexOfComponent returns -1 and that
            // index is passed to every setter below.
            int idx = tabbedPane.indexOfComponent(child.getComponent());
            Iterator it = null;
            String key = null;
            String value = null;
            Method setter = null;
            Method getter = null;
            StringBuffer methodName = new StringBuffer();
            paneClass = getComponent().getClass();
            Class returnType = null;

            // Each non-reserved key, for example "title", becomes getTitleAt(int). That getter's
            // return type then selects setTitleAt(int, String), and the attribute string is
            // converted by AbstractCom.encodeValue before the call.
            it = includeModel.getAttribute().keySet().iterator();

            while (it.hasNext()) {
                key = (String) it.next();

                if (!isReservedKey(key)) {
                    value = includeModel.getAttribute(key);

                    // looks up the indexed getter "get<Key>At(int)" and its matching setter
                    methodName.delete(0, methodName.length());
                    methodName.append("get");
                    methodName.append(Character.toUpperCase(key.charAt(0)));
                    methodName.append(key.substring(1));
                    methodName.append("At");

                    getter = BeanUtil.findMethod(paneClass, methodName.toString(),
                            new Class[] { int.class });

                    // Keys with no matching indexed getter are skipped instead of failing the
                    // whole add.
                    if (getter == null) {
                        continue;
                    }

                    returnType = getter.getReturnType();

                    if (returnType == null) {
                        continue;
                    }

                    // Only the leading 'g' is swapped for 's', reusing the rest of the name
                    // already built.
                    methodName.setCharAt(0, 's');

                    setter = BeanUtil.findMethod(paneClass,
                            methodName.toString(),
                            new Class[] { int.class, returnType });

                    // Keys whose setter does not take the getter's return type are skipped as
                    // well.
                    if (setter == null) {
                        continue;
                    }

                    // Reflection failures are swallowed, so one bad attribute leaves its tab
                    // property unchanged while the remaining keys are still applied.
                    try {
                        setter.invoke(getComponent(),
                                new Object[] { new Integer(idx),
                                AbstractCom.encodeValue(returnType, value) });
                    } catch (IllegalAccessException ex) {
                    } catch (IllegalArgumentException ex1) {
                    } catch (InvocationTargetException ex2) {
                    }
                }
            }

            it = null;
            methodName = null;
            value = null;
            key = null;
            setter = null;
            getter = null;
        }

        includeModel = null;
        ref = null;
        parent = null;
        childComponent = null;
    }
}
