/*
 * Serializable value holding one int code, set in the constructor and returned unchanged.
 */
package com.fennetia.android.core;

import java.io.Serializable;

public final class Event implements Serializable {
  private int code;

  public Event(int code) {
    this.code = code;
  }

  public final int getCode() {
    return code;
  }
}
