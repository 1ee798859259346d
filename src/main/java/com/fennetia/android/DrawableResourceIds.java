/*
 * Holds drawable resource id constants; loadingPlaceholder and rateIcon are aliases carrying the
 * same values as ICON_1 and ICON_2.
 */
package com.fennetia.android;

public final class DrawableResourceIds {

  public static final int ICON_1 = 0x7f020006;

  public static final int ICON_2 = 0x7f020011;

  public static final int ICON_3 = 0x7f02001c;

  public static final int ICON_4 = 0x7f02001d;

  /** Names the code uses. */
  public static final int loadingPlaceholder = ICON_1;

  public static final int rateIcon = ICON_2;
}
