/*
 * Marker type printed as its class name, with one shared DEFAULT instance.
 */
package org.lx.ui;

public class Key {  
    public static DefaultKey DEFAULT = new DefaultKey();
    
    public String toString(){
        return getClass().getName();
    }
    
    public static class DefaultKey extends Key{
        
    }
}
