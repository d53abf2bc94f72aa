/*
 * Keeps component values in a map keyed by id, plus a separate flag map that is created only when
 * first needed. Page flags are stored under page$id, so markAttrNeedSaved and isSavedAttr build
 * the same key. markAppendValue and isAppend use the caller's key as given.
 */
package org.lx.gui.dui;

import java.util.HashMap;
import java.util.Map;

public class DefaultIORender implements AbstractCom.IORender {

    public void markAttrNeedSaved(String page, String id){
        if(flags == null)flags = new HashMap(10);
        String flag = page.concat("$").concat(id);
        flags.put(flag, Boolean.TRUE);
    }
    
    public void markAppendValue(String flag){
        if(flags == null)flags = new HashMap(10);
        flags.put(flag, Boolean.TRUE);
    }
    
	protected Map values;
	
	protected Map flags;
	
	public DefaultIORender() {
		values = new HashMap();
	}

	/**
	 * Uses the given map itself. Values saved here and entries the caller puts in that map are
	 * therefore visible to both.
	 */
	public DefaultIORender(Map values) {
		this.values = values;
	}

	public void reset(String page){
		
	}
	
	/**
	 * Returns false until some flag has been marked.
	 */
	public boolean isSavedAttr(String page, String id){
	    boolean saved = false;
	    if(flags != null){
	        String flag = page.concat("$").concat(id);
	        Object f = flags.get(flag);
	        if(f != null && f.equals(Boolean.TRUE))
	            saved = true;
	        return saved;
	    }else{
	    	return saved;
	    }
	}
	
    public boolean isAppend(String flag){
        boolean append = false;
        if(flags != null){
            Object f = flags.get(flag);
            if(f != null && f.equals(Boolean.TRUE))
                append = true;
            return append;
        }else{
            return append;
        }
    }
	
	public Object load(String id) {
		Object value = null;
		// A null id returns null without touching the map.
		if (id != null) {
			value = values.get(id);
		}
		return value;
	}

	public Object loadDefault(String id) {
		return null;
	}

	public void save(String id, Object value) {
		values.put(id, value);
	}

}
