/*
 * Thread that, when started, makes one call that passes its stored event to its stored listener.
 */
package com.fennetia.android.core;

final class DispatchThread extends Thread {
  private Listener listener;
  private Event event;

  public DispatchThread(Listener listener, Event event) {
    this.listener = listener;
    this.event = event;
  }

  @Override
  public final void run() {
    listener.onEvent(event);
  }
}
