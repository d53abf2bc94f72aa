/*
 * Tree-path element holding a Key type, a value and a link to its parent, so a chain of nodes can
 * be walked upward. findAncestor climbs that chain with a caller-supplied comparator deciding
 * which Key counts as a match; the two static comparators give identity and class-based matching.
 */
package org.lx.ui;

import java.util.Comparator;

public class PathNode {
    private Key type;
    private Object value;
    private PathNode parent;
    
    /**
     * Returns 0 only for the same instance and -1 otherwise, so it can signal a match but never an
     * order.
     */
    public static Comparator IDENTITY_COMPARATOR = new Comparator(){
        public int compare(Object o1, Object o2) { 
            int result = -1;
            
            if(o1 == o2){
                result = 0;
            }
            
            return result;
        }

        public boolean equals(Object obj) {
            return true;
        }
    };
     

    /**
     * Matches when o1 is an instance of o2's class, so with o2 as the wanted Key a subclass of
     * that key's class also matches; null on either side gives -1.
     */
    public static Comparator TYPE_MATCH_COMPARATOR = new Comparator(){
        public int compare(Object o1, Object o2) { 
            int result = -1;
            
            if(o1 != null && o2 != null){
                if(o2.getClass().isInstance(o1)){
                    result = 0;
                }
            }
            
            return result;
        }

        public boolean equals(Object obj) {
            return true;
        }
    };
    
        
    
    
    public PathNode(Key type, Object value) { 
        this(type, value, null);
    }
    
    public PathNode(Key type, Object value, PathNode parent) { 
        this.type = type;
        this.value = value;
        this.parent = parent;
    }
 
    public String toString(){
        return value == null ? null : value.toString();
    }
       
    public Key getType(){
        return type;
    }

    public PathNode findAncestor(Key type, Comparator comparator){
        return PathNode.findAncestor(this, type, comparator);
    }
    
    /**
     * Search begins at the parent, so the node itself is never returned; a null type matches
     * nothing and yields null after walking to the root.
     */
    public static PathNode findAncestor(PathNode node, Key type, Comparator comparator){
        PathNode result = null;
      
        if(node != null){ 
            PathNode currentNode = node.getParent();
             
            while(currentNode != null){ 
                Key tp = currentNode.getType();
                
                if(type != null && comparator.compare(tp, type) == 0){ 
                    result = currentNode;
                    break;
                } 
 
                currentNode = currentNode.getParent(); 
            } 
        }
       
        return result;
    }
    
    public PathNode getParent() {
        return parent;
    }

    public void setParent(PathNode parent) {
        this.parent = parent;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Key type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }
}
