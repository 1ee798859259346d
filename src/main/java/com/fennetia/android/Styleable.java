package com.fennetia.android;

/**
 * Styleable names the code uses, pointing at the numbered arrays of StyleableResourceIds.
 */
public final class Styleable {

  public static final int[] CalculatorView = StyleableResourceIds.STYLEABLE_1;

  public static final int CalculatorView_value = StyleableResourceIds.STYLEABLE_1_ATTR_1A;
}
