package org.lx.ui;

import java.util.HashMap;

public class PropertyMap extends PathNode{
    public PropertyMap(Key type, Object value, PathNode parent) {
        super(type, value, parent);
    }
    
    /**
     * No type, no parent, and a fresh HashMap value. put, get and remove cast the value to
     * HashMap, so the three-argument constructor needs a HashMap value too.
     */
    public PropertyMap() {
        super(null, new HashMap(), null);
    }
    
    public void put(Object key, Object value){
        ((HashMap)getValue()).put(key, value);
    }
    
    public Object get(Object key){
        return ((HashMap)getValue()).get(key);
    }
    
    public void remove(Object key){
        ((HashMap)getValue()).remove(key);
    }
}
