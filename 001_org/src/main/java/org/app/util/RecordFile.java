/*
 * Loads a file through SchemaXmlHandler and searches the resulting tables, each read as a Node, by
 * id or by name. load sets the handler's id filter to -1 and its name filter to null before
 * parsing. The finders that take a path load that file first, replacing the current data, and then
 * search it.
 */
package org.app.util;

import java.util.Collection;
import java.util.Iterator;

public class RecordFile
{
    private SchemaXmlHandler parser;
    private String path;

    public RecordFile()
    {
        parser = new SchemaXmlHandler();
        try
        {
            init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public RecordFile(String path)
    {
        parser = new SchemaXmlHandler();
        this.path = path;
        load(path);
    }

    public void load(String path)
    {
        this.path = path;
        parser.setFilterId(-1L);
        parser.setFilterName(null);
        parser.parse(this.path);
    }

    public Collection getRecords()
    {
        return parser.getTables();
    }

    /**
     * Linear search that returns the first match or null. Every table must be a Node, or the cast
     * throws ClassCastException.
     */
    public Node findById(long id)
    {
        Iterator iterator = parser.getTables().iterator();
        while(iterator.hasNext()) 
        {
            Node node = (Node)iterator.next();
            if(node.getId() == id)
                return node;
        }
        return null;
    }

    public Node findByName(String name)
    {
        Iterator iterator = parser.getTables().iterator();
        while(iterator.hasNext()) 
        {
            Node node = (Node)iterator.next();
            if(node.getName().equals(name))
                return node;
        }
        return null;
    }

    public Node findInPathById(String path, long id)
    {
        load(path);
        return findById(id);
    }

    public Node findInPathByName(String path, String name)
    {
        load(path);
        return findByName(name);
    }

    private void init()
        throws Exception
    {
    }
}
