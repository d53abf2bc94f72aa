/*
 * A BeanShell namespace whose default imports are four packages and AbstractCom, so scripts
 * evaluated in it can use those names unqualified.
 */
package org.lx.gui.dui;

import bsh.NameSpace;

public class SafetyNameSpace extends NameSpace {

    public SafetyNameSpace(NameSpace parent, String name) {
        super(parent, name);
    }
    
    /**
     * Does not call the superclass version, so only the imports listed here are added.
     */
    public void loadDefaultImports()
    {	
        importPackage("java.awt");
        importPackage("javax.swing");
        importPackage("java.lang");
        importPackage("javax.swing.border");
        importClass("org.lx.gui.dui.AbstractCom");
    }
}
