/*
 * Holds integer resource id constants; number_keyboard aliases INT_2 and carries the same value.
 */
package com.fennetia.android;

public final class IntegerResourceIds {

  public static final int INT_1 = 0x7f050000;

  public static final int INT_2 = 0x7f050001;

  public static final int INT_3 = 0x7f050002;

  /** Name the code uses. */
  public static final int number_keyboard = INT_2;
}
