/*
 * Holds string resource id constants; month_names and weekday_names carry the same values as
 * ID_ONE and ID_TWO.
 */
package com.fennetia.android;

public final class StringResourceIds {

  public static final int ID_ONE = 0x7f070000;

  public static final int ID_TWO = 0x7f070001;

  /** Names the code uses. */
  public static final int month_names = ID_ONE;

  public static final int weekday_names = ID_TWO;
}
