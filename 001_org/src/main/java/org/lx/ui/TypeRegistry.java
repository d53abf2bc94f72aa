/*
 * Keeps a list of registered Key instances and uses it to find the nearest ancestor PathNode whose
 * type is registered. Matching is by reference identity, so only the exact Key objects passed to
 * register count.
 */
package org.lx.ui;

import java.util.Vector;

public class TypeRegistry{ 
    private Vector types = new Vector();
    
    public boolean isRegistered(PathNode node){
        boolean result = false;
        for(Key key: (Vector<Key>) types){  
           if(key == node.getType()){
               result = true;
               break;
           } 
        } 
 
        return result;
    }
    
    /**
     * Hops from one registered ancestor to the next until one has exactly the wanted type, or
     * returns null at the root; the starting node itself is never checked.
     */
    public PathNode findNode(PathNode node, Key type){
        PathNode result = null;
        
        PathNode startNode = node;
        
        while(startNode != null){
            startNode = findRegisteredAncestor(startNode);
            if(startNode != null && startNode.getType() == type){
                result = startNode;
                break;
            } 
        } 
        
        return result;
    }
     
    public PathNode findRegisteredAncestor(PathNode node){ 
        PathNode result = null;
       
        int count = types.size();
        PathNode currentNode = node;
        
        while(currentNode != null){
             currentNode = currentNode.getParent(); 
            // reached the root without finding a registered type
            if(currentNode == null){
                break;
            }
            // Scans newest registrations first; duplicates are harmless since any identical key
            // ends the scan.
            for(int i = count - 1; i >= 0; i--){
                if((Key)types.elementAt(i) == currentNode.getType()){
                    result = currentNode;
                    break;
                } 
            }
            
            if(result != null){
                break;
            }
        }
       
        return result;
    }
    
    public void register(Key type){ 
        types.add(type);
    }
}
