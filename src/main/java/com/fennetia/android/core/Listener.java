/*
 * Callback interface whose one method receives an Event.
 */
package com.fennetia.android.core;

public interface Listener {
  public abstract void onEvent(Event event);
}
