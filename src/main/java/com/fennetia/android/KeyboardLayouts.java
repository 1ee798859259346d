package com.fennetia.android;

/**
 * Keyboard layout names the code uses, pointing at the numbered xml ids of IntegerResourceIds.
 */
public final class KeyboardLayouts {

  public static final int calculator = IntegerResourceIds.INT_1;

  public static final int password = IntegerResourceIds.INT_3;
}
