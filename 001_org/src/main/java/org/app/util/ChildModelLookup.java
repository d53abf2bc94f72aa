package org.app.util;

import org.lx.xml.XMLElementModel;

/**
 * Class <code>ChildModelLookup</code>
 * 
 * This lookup employs an array with 2 elements as its key to extract a child
 * XMLElementModel from the parent XMLElementModel given as the store.
 * 
 * @see org.lx.xml.XMLElementModel
 */

public class ChildModelLookup extends KeyedLookup {
    /**
     * Finds the child of the parent model by the tag and value in the key array
     * 
     * @param store the parent XMLElementModel
     * @param key the array containing the 2 strings
     * @return the child XMLElementModel, or null
     */
    public Object find(Object store, Object key) {
        XMLElementModel result = null;
        XMLElementModel parent = (XMLElementModel) store;

        // A null or non-array key gives null; an array needs at least two non-null elements, e.g.
        // {"item", "a"}.
        if ((key != null) && key.getClass().isArray()) {
            Object[] attr = (Object[]) key;
            result = parent.getChild(attr[0].toString(), attr[1].toString());
        }

        return result;
    }

    /**
     * Returns the child found by the given tag and value
     * 
     * @param tagName The tag
     * @param value
     * @return the child XMLElementModel, or null
     */
    public XMLElementModel getChild(String tagName, String value) {
        // The lookup goes through KeyedLookup with a two-element key of tag and value.
        Object result = lookup(new String[] { tagName, value });

        return (XMLElementModel) result;
    }

    /**
     * This lookup method checks the existence of value only
     * 
     * @param key ; the array containing 2 string instances used to extract out the 
     * XMLElementModel from the this parent XMLElementModel instance
     * @param val ; the raw value
     * @return true if the value is null
     */
    public boolean isMissing(Object store, Object key, Object val) {
        // Any non-null result counts as present, whatever the store or key.
        return val == null;
    }
}
