/*
 * An Observable that can route one update to a single observer by key. Keyed observers are also
 * added as plain observers, so they receive broadcasts too. A NameValue goes only to the observer
 * stored under its name, with the value unwrapped; a reused key keeps just the latest observer.
 */
package org.app.util;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

class KeyedObservable extends Observable {
  
  HashMap observersByKey = new HashMap();
  public void addKeyedObserver(String key, Observer o) {
    super.addObserver(o); 
    putObserver(key, o);
  }
  public void addObserver(Observer o) {
	super.addObserver(o);
  }
  protected void putObserver(String key, Observer o) {
    if (key == null) return;
    observersByKey.put(key, o);
  }
  public void notifyObservers(Object data) {
    if (data instanceof NameValue) {
      NameValue nv = (NameValue)data;
      Object newData = nv.value;
      Observer o = (Observer)observersByKey.get(nv.name);
      if (o != null) o.update(this, newData);
    } else {
      //specify that the state has changed
      setChanged();
      //let all clients know
      super.notifyObservers(data);
    }
  }
  
}
