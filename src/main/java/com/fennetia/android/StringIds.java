/*
 * Maps each string id that the library code uses to the matching R.string constant, so the library
 * reads its texts through this one class. Each field copies one R.string value, and the class
 * holds no other state.
 */
package com.fennetia.android;

/**
 * The library's string ids, pointing at the strings in res/values/library_strings.xml.
 */
public final class StringIds {

  public static final int authDialogTitle = R.string.authDialogTitle;

  /**
   * cancel, cancelButton and cancel_button_label each point at their own string resource, so
   * changing one label leaves the other two as they are. The same holds for ok and okButton.
   */
  public static final int cancel = R.string.cancel;

  public static final int cancelButton = R.string.cancelButton;

  public static final int cancel_button_label = R.string.cancel_button_label;

  public static final int emailBodyFormat = R.string.emailBodyFormat;

  public static final int emailSubjectFormat = R.string.emailSubjectFormat;

  public static final int errorMessage = R.string.errorMessage;

  public static final int g = R.string.option_cancel;

  public static final int hex_code_label = R.string.hex_code_label;

  public static final int i = R.string.option_ok;

  public static final int l = R.string.period_view_all;

  public static final int m = R.string.period_view_custom;

  public static final int n = R.string.period_view_daily;

  public static final int o = R.string.period_view_monthly;

  public static final int ok = R.string.ok;

  public static final int okButton = R.string.okButton;

  public static final int p = R.string.period_view_weekly;

  public static final int passwordTitle = R.string.passwordTitle;

  public static final int q = R.string.period_view_yearly;

  public static final int rateAppTitle = R.string.rateAppTitle;

  public static final int shareTitle = R.string.shareTitle;

  public static final int suggestions = R.string.suggestions;

  public static final int use = R.string.use;

  public static final int wrongPassword = R.string.wrongPassword;
}
