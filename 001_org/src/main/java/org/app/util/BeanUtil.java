/*
 * Reads and writes JavaBean-style properties by reflection, and converts values to and from text.
 * findGetter and findSetter build getXxx, isXxx or setXxx names and resolve them through
 * findMethod. readAttribute and writeAttribute invoke the resolved methods, and readPath and
 * writePath walk dotted paths by chaining readAttribute calls. Reflection failures are logged
 * through Log and give a null result or a skipped write. toText and parseValue share one text
 * format for numbers, arrays, AWT geometry, colors and fonts; parseValue also reads icons and
 * falls back to public static fields of the target type.
 */
package org.app.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BeanUtil
{
    public BeanUtil()
    {
    }

    /**
     * Returns the value of a no-argument getter, or null when no getter is found or the call
     * fails. Failures are logged rather than thrown, so a null result cannot tell a missing
     * property from a property whose value is null.
     */
    public static Object readAttribute(Object obj, String name)
    {
        Object value = null;
        Method getter = findNoArgGetter(obj.getClass(), name);
        if(getter != null)
            try
            {
                // A null argument array counts as no arguments, which matches the no-argument
                // getter found above.
                value = getter.invoke(obj, null);
            }
            catch(SecurityException securityexception)
            {
                Log.logException(7, null, securityexception);
            }
            catch(IllegalAccessException illegalaccessexception)
            {
                Log.logException(7, null, illegalaccessexception);
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                Log.logException(7, null, illegalargumentexception);
            }
            catch(InvocationTargetException invocationtargetexception)
            {
                Log.logException(7, null, invocationtargetexception);
            }
        return value;
    }

    /**
     * Passing null as the parameter types makes Class.getMethod look for a method with no
     * parameters.
     */
    public static Method findNoArgGetter(Class cls, String name)
    {
        return findGetter(cls, name, null);
    }

    // Looks up "getXxx" first and falls back to "isXxx".
    public static Method findGetter(Class cls, String name, Class argTypes[])
    {
        Method getter = null;
        StringBuffer buf = new StringBuffer();
        buf.append("get");
        // Only the first letter is upper-cased, so "visible" gives getVisible and then isVisible.
        // An empty name throws StringIndexOutOfBoundsException from charAt.
        buf.append(Character.toUpperCase(name.charAt(0)));
        buf.append(name.substring(1));
        getter = findMethod(cls, buf.toString(), argTypes);
        // buf.substring(3) drops the "get" prefix so the capitalized name can be reused after
        // "is".
        if(getter == null)
            getter = findMethod(cls, (new StringBuffer()).append("is").append(buf.substring(3)).toString(), argTypes);
        if(getter == null)
            Log.logMessage(7, null, (new StringBuffer()).append("can not find the getter for attribute:").append(cls.getName()).append(".").append(Character.toLowerCase(buf.charAt(3))).append(buf.substring(4)).toString());
        return getter;
    }

    // Writes the last attribute of a dotted path on the object reached by the preceding part.
    public static void writePath(Object obj, String path, Class argType, Object arg)
    {
        // For "owner.address.city" the parent path is "owner.address" and the name is "city". For
        // "city" alone the parent path is "", so readPath returns obj itself and the attribute is
        // written on obj.
        int last = path.lastIndexOf(".");
        String parentPath = last != -1 ? path.substring(0, last) : "";
        String name = last != -1 ? path.substring(last + 1) : path;
        Object parent = readPath(obj, parentPath);
        // A null parent, from a failed read or a null value along the path, turns the write into a
        // silent no-op.
        if(parent != null)
            writeAttribute(parent, name, argType, arg);
    }

    /**
     * Each segment is read with readAttribute from the previous result. The walk stops at the
     * first null, and that null is returned. A null or blank path returns obj unchanged.
     */
    public static Object readPath(Object obj, String path)
    {
        Object next = null;
        if(next == null)
            if(path == null || path.trim().length() == 0)
            {
                next = obj;
            } else
            {
                // split takes a regular expression, so the dot is escaped.
                String nodeNames[] = path.split("\\.");
                next = obj;
                for(int i = 0; i < nodeNames.length && next != null; i++)
                    if(nodeNames[i] != null)
                        next = readAttribute(next, nodeNames[i]);

            }
        return next;
    }

    /**
     * The setter must take exactly argType, because getMethod matches parameter types exactly: a
     * setter declared with int needs int.class, not Integer.class. An arg that does not fit that
     * type makes invoke throw IllegalArgumentException, which is logged.
     */
    public static void writeAttribute(Object obj, String name, Class argType, Object arg)
    {
        Method setter = null;
        setter = findSetter(obj.getClass(), name, argType);
        if(setter != null)
            try
            {
                // Other exceptions thrown by invoke are caught and dropped without logging.
                setter.invoke(obj, arg);
            }
            catch(SecurityException securityexception)
            {
                Log.logException(7, null, securityexception);
            }
            catch(IllegalAccessException illegalaccessexception)
            {
                Log.logException(7, null, illegalaccessexception);
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                Log.logException(7, null, illegalargumentexception);
            }
            catch(InvocationTargetException invocationtargetexception)
            {
                Log.logException(7, null, invocationtargetexception);
            }
            catch(Exception exception)
            {
            }
    }

    /**
     * Builds setXxx from the attribute name and looks for a public method whose single parameter
     * is exactly argType. A miss is logged and null is returned.
     */
    public static Method findSetter(Class cls, String name, Class argType)
    {
        Method setter = null;
        StringBuffer buf = new StringBuffer();
        buf.append("set");
        buf.append(Character.toUpperCase(name.charAt(0)));
        buf.append(name.substring(1));
        Class argTypes[] = {
            argType
        };
        setter = findMethod(cls, buf.toString(), argTypes);
        if(setter == null)
            Log.logMessage(7, null, (new StringBuffer()).append("can not find the setter for attribute:").append(cls.getName()).append(".").append(Character.toLowerCase(buf.charAt(3))).append(buf.substring(4)).toString());
        return setter;
    }

    /**
     * Produces the text that parseValue reads back for the same type. Arrays become the
     * comma-separated texts of their elements, with null elements left empty, so {"a", null, "b"}
     * gives "a,,b". Elements are converted recursively, and the array is cast to Object[].
     */
    public static String toText(Object obj)
    {
        String text = null;
        StringBuffer buf = new StringBuffer();
        if(obj.getClass().isPrimitive() || (obj instanceof Byte) || (obj instanceof Short) || (obj instanceof Integer) || (obj instanceof Long) || (obj instanceof Character) || (obj instanceof Boolean) || (obj instanceof Float) || (obj instanceof Double))
        {
            text = obj.toString();
        } else
        {
            if(obj.getClass().isArray())
            {
                Object array[] = (Object[])obj;
                String subText = null;
                for(int j = 0; j < array.length; j++)
                {
                    if(array[j] != null)
                    {
                        subText = toText(array[j]);
                        if(subText != null)
                            buf.append(subText);
                    }
                    if(j < array.length - 1)
                        buf.append(',');
                }

                text = buf.toString();
                return text;
            }
            if(obj instanceof Dimension)
            {
                // The int fields are written, so a 10x20 Dimension gives "10,20", which parseValue
                // reads back.
                buf.append(((Dimension)obj).width);
                buf.append(',');
                buf.append(((Dimension)obj).height);
                text = buf.toString();
            } else
            if(obj instanceof Rectangle)
            {
                // Order is x, y, width, height, the argument order of the Rectangle constructor
                // that parseValue uses.
                buf.append(((Rectangle)obj).x);
                buf.append(',');
                buf.append(((Rectangle)obj).y);
                buf.append(',');
                buf.append(((Rectangle)obj).width);
                buf.append(',');
                buf.append(((Rectangle)obj).height);
                text = buf.toString();
            } else
            if(obj instanceof Color)
                text = (new StringBuffer()).append("#").append(Integer.toHexString(((Color)obj).getRGB() & 0xffffff)).toString();
            else
            if(obj instanceof Insets)
            {
                // Order is top, left, bottom, right, the argument order of the Insets constructor
                // that parseValue uses.
                buf.append(((Insets)obj).top);
                buf.append(',');
                buf.append(((Insets)obj).left);
                buf.append(',');
                buf.append(((Insets)obj).bottom);
                buf.append(',');
                buf.append(((Insets)obj).right);
                text = buf.toString();
            } else
            if(obj instanceof Font)
                text = ((Font)obj).getName();
            else
            if(obj != null)
                text = obj.toString();
        }
        return text;
    }

    // Converts text to the given type; if that yields nothing, the text is tried as the name of a static field of the type.
    public static Object parseValue(Class type, String name)
    {
        Object value = null;
        try
        {
            // Primitive types match by name, such as "int", and wrappers match by their
            // Class. Null or empty text gives 0 for numbers, '\0' for char, false for boolean and
            // "#ffffff" for Color. Any array type yields a String[] of the comma-separated parts.
            if(type.equals(String.class))
                value = name;
            else
            if(type.getName().equals("byte") || type.equals(Byte.class))
                value = Byte.valueOf((name != null) && (name.length() != 0) ? name : "0");
            else
            if(type.getName().equals("short") || type.equals(Short.class))
                value = Short.valueOf((name != null) && (name.length() != 0) ? name : "0");
            else
            if(type.getName().equals("int") || type.equals(Integer.class))
                value = Integer.valueOf((name != null) && (name.length() != 0) ? name : "0");
            else
            if(type.getName().equals("long") || type.equals(Long.class))
                value = Long.valueOf((name != null) && (name.length() != 0) ? name : "0");
            else
            if(type.getName().equals("float") || type.equals(Float.class))
                value = Float.valueOf((name != null) && (name.length() != 0) ? name : "0");
            else
            if(type.getName().equals("double") || type.equals(Double.class))
                value = Double.valueOf((name != null) && (name.length() != 0) ? name : "0");
            else
            if(type.getName().equals("char") || type.equals(Character.class))
                value = new Character((name != null) && (name.length() != 0) ? name.charAt(0) : '\0');
            else
            if(type.getName().equals("boolean") || type.equals(Boolean.class))
                value = Boolean.valueOf((name != null) && (name.length() != 0) ? name : "false");
            else
            if(type.isArray())
                value = name.split(",");
            else
            if(type.equals(Dimension.class))
            {
                // Needs exactly two comma-separated integers, such as "10,20". Any other count
                // leaves value null. A part that is not a plain integer, such as " 20" with a
                // space, throws NumberFormatException, which is caught below. Both cases go on to
                // the field lookup. The text must not be null here or for the array, Rectangle and
                // Insets branches, since split is called on it.
                String dimensionStringValues[] = name.split(",");
                if((dimensionStringValues != null) && (dimensionStringValues.length == 2))
                    value = new Dimension(Integer.valueOf(dimensionStringValues[0]).intValue(), Integer.valueOf(dimensionStringValues[1]).intValue());
            } else
            if(type.equals(Rectangle.class))
            {
                // Four integers in x, y, width, height order; any other count leaves value null.
                String rectangleStringValues[] = name.split(",");
                if((rectangleStringValues != null) && (rectangleStringValues.length == 4))
                    value = new Rectangle(Integer.valueOf(rectangleStringValues[0]).intValue(), Integer.valueOf(rectangleStringValues[1]).intValue(), Integer.valueOf(rectangleStringValues[2]).intValue(), Integer.valueOf(rectangleStringValues[3]).intValue());
            } else
            if(type.equals(Color.class))
                value = Color.decode((name == null) || (name.length() == 0) ? "#ffffff" : name);
            else
            if(type.equals(Insets.class))
            {
                // "1,2,3,4" gives top 1, left 2, bottom 3 and right 4, matching toText's order.
                String insetsStringValues[] = name.split(",");
                if((insetsStringValues != null) && (insetsStringValues.length == 4))
                    value = new Insets(Integer.valueOf(insetsStringValues[0]).intValue(), Integer.valueOf(insetsStringValues[1]).intValue(), Integer.valueOf(insetsStringValues[2]).intValue(), Integer.valueOf(insetsStringValues[3]).intValue());
            } else
            if((type.equals(Icon.class)) && (name != null))
            {
                // A file path is used as is; otherwise the icon is loaded as a classpath resource.
                if((new File(name)).exists())
                {
                    // An existing file path is loaded directly from disk.
                    value = new ImageIcon(name);
                } else
                {
                    // A leading slash makes getResource resolve from the classpath root rather
                    // than from this class's package, so "img/a.png" becomes "/img/a.png". A
                    // resource that is not found leaves value null.
                    String resourceName = name.startsWith("/") ? name : "/".concat(name);
                    URL resource = BeanUtil.class.getResource(resourceName);
                    if(resource != null)
                        value = new ImageIcon(resource);
                }
            } else
            if((type.equals(Font.class)) && (name != null))
                value = new Font(name, Font.PLAIN, 20);
        }
        catch(NumberFormatException e) { }
        // Runs when conversion gave nothing or threw NumberFormatException. For example, Color
        // with "red" fails in Color.decode, and then Color.class.getField("red") returns the
        // Color.red constant. Only public fields are found, and they are read with a null
        // receiver, so they must be static. Primitive types such as int.class have no fields, so
        // their lookup fails quietly and null is returned.
        try
        {
            if(value == null && name != null)
            {
                Field field = type.getField(name);
                if(field != null)
                    value = field.get(null);
            }
        }
        catch(NoSuchFieldException e) { }
        catch(IllegalArgumentException e) { }
        catch(IllegalAccessException e) { }
        return value;
    }

    /**
     * Class.getMethod finds only public methods, including inherited ones. A missing method
     * returns null without logging, which leaves the message to the caller.
     */
    public static Method findMethod(Class cls, String name, Class argTypes[])
    {
        Method method = null;
        try
        {
            method = cls.getMethod(name, argTypes);
        }
        catch(SecurityException securityexception)
        {
            Log.logException(7, null, securityexception);
        }
        catch(NoSuchMethodException e) { }
        catch(IllegalArgumentException illegalargumentexception)
        {
            Log.logException(7, null, illegalargumentexception);
        }
        return method;
    }

}
