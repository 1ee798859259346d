/*
 * Handles the color picker's OK button by writing the picked color back into the category
 * activity's tag field.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.android.view.ColorPickerView;

final class ColorPickerOkListener
  implements DialogInterface.OnClickListener
{
  final CategoryColorClickListener owner;
  final ColorPickerView picker;

  ColorPickerOkListener(CategoryColorClickListener listener, ColorPickerView view)
  {
    this.owner = listener;
    this.picker = view;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The mask drops alpha, and the loop left-pads with zeros: 0xFF00A0FF gives "a0ff", which is
    // uppercased to "A0FF" and padded to "00A0FF".
    String str;
    // pad the RGB part to six hex digits
    for (str = Integer.toHexString(this.picker.getColor() & 0xFFFFFF).toUpperCase(); str.length() < 6; str = "0" + str);
    this.owner.activity.tagField.setText(str);
  }
}
