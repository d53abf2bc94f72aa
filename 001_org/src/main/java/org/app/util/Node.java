/*
 * Holds a tree node with a name, a numeric id and a Vector of children. getChildren returns the
 * live Vector, so callers add and remove children through it directly.
 */
package org.app.util;

import java.util.Vector;

public class Node
{
    private Vector children;
    private String name;
    private long id;

    public Node()
    {
        children = new Vector();
        name = new String();
    }

    public String getName()
    {
        return name.toString();
    }

    public long getId()
    {
        return id;
    }

    public Vector getChildren()
    {
        return children;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setId(long id)
    {
        this.id = id;
    }
}
