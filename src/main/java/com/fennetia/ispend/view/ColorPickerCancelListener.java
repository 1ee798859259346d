/*
 * Handles the color picker's Cancel button; onClick does nothing, so the tag field keeps its text.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ColorPickerCancelListener
  implements DialogInterface.OnClickListener
{
  final CategoryColorClickListener owner;

  ColorPickerCancelListener(CategoryColorClickListener listener)
  {
    this.owner = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
