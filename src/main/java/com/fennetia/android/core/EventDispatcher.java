/*
 * Keeps listeners with the codes they accept. On post, it starts one DispatchThread per matching
 * listener, so post returns without waiting for the listeners to run. All methods lock the
 * dispatcher, so registration and dispatch never interleave.
 */
package com.fennetia.android.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class EventDispatcher {
  private LinkedHashMap listeners;

  private synchronized void dispatch(Event event) {
    if (listeners != null) {
      for (Object key : listeners.keySet()) {
        List list = (List) listeners.get(key);
        // A null code list accepts every code; the int is boxed, so contains compares Integer
        // values, e.g. a list holding 7 matches post(7).
        if (list == null || list.contains(event.getCode())) {
          Listener listener = (Listener) key;
          new DispatchThread(listener, event).start();
        }
      }
    }
  }

  public final synchronized void post(int eventCode) {
    dispatch(new Event(eventCode));
  }

  public final synchronized void removeListener(Listener l) {
    if (listeners != null) {
      listeners.remove(l);
    }
  }

  public final synchronized void addListener(Listener l, int eventCode) {
    List list = new ArrayList();
    list.add(eventCode);
    addListener(l, list);
  }

  public final synchronized void addListener(Listener l, List eventCodes) {
    if (listeners == null) {
      listeners = new LinkedHashMap();
    }
    // put replaces the codes of a listener that is already registered and keeps its first position
    // in iteration order; the caller's list is stored without a copy, so later edits to it change
    // matching.
    listeners.put(l, eventCodes);
  }
}
