/*
 * Named hubs relay updates between groups of observers. getInstance keeps one hub per name in a
 * static map, and no hub is ever removed from it. a.connect(b) adds a to b's peer list, so
 * b.notifyPeers(x) reaches a's observers through notifyLocal. b's own observers get nothing unless
 * b is its own peer. notifyKeyed wraps the update in a NameValue, so KeyedObservable hands it only
 * to the observer stored under that key.
 */
package org.app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

public class EventHub {
  
  public static final int RESULT_NONE = 0;
  public static final int RESULT_ONE = 1;
  public static final int RESULT_TWO = 2;
  
  private KeyedObservable observable = new KeyedObservable();
  /**
   * A Vector accepts duplicates, so a hub connected twice is notified twice per call, and
   * removePeer drops one entry.
   */
  private Vector peers = new Vector();

  private static HashMap instances = new HashMap();
  public int addObserver(Observer o) {
    observable.addObserver(o); return RESULT_NONE;
  }
  public int addKeyedObserver(String key, Observer o) {
    observable.addKeyedObserver(key, o);
    return RESULT_NONE;
  }
  private EventHub() {
  }
  public static EventHub getInstance(String hubName) {
    EventHub hub = (EventHub)instances.get(hubName);
    if (hub == null) {
      hub = new EventHub();
      instances.put(hubName, hub);
    }
    return hub;
  }
  public int removeObserver(Observer o) {
    observable.deleteObserver(o); return RESULT_NONE;
  }
  public int connect(EventHub hub, Object args) {
    return hub.addPeer(this, args);
  }
  protected int addPeer(EventHub hub, Object args) {
    peers.add(hub); return RESULT_NONE;
  }
  public int disconnect(EventHub hub, Object args) {
    return hub.removePeer(this, args);
  }
  protected int removePeer(EventHub hub, Object args) {
    peers.remove(hub); return RESULT_NONE;
  }
  public int notifyPeers(Object update) {
    for(Iterator peersIt = peers.iterator(); peersIt.hasNext();) {
      EventHub peer = (EventHub)peersIt.next();
      peer.notifyLocal(this, update);
    }
    return RESULT_TWO;
  }
  public int notifyKeyed(String key, Object update) {
    return notifyPeers(new NameValue(key, update));
  }
  public int notifyLocal(EventHub hub, Object update) {
    observable.notifyObservers(update); return RESULT_NONE;
  }
}
