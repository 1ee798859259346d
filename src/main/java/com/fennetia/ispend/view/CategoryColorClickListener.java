/*
 * Opens a color picker dialog seeded from the hex color typed in the category activity's tag
 * field. Its OK and Cancel buttons are handled by two separate listeners, which receive this
 * listener, and the OK listener also receives the picker.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.view.View;

import com.fennetia.android.view.ColorPickerView;
import com.fennetia.ispend.R;

final class CategoryColorClickListener
  implements View.OnClickListener
{
  final CategoryActivity activity;

  CategoryColorClickListener(CategoryActivity categoryActivity)
  {
    this.activity = categoryActivity;
  }

  @Override
  public final void onClick(View view)
  {
    int color = -7829368;
    try
    {
      // Parses the trimmed text as hex and ORs in the top byte, so the color is always opaque:
      // "3A7F00" becomes 0xFF3A7F00. Empty or non-hex text throws, and the default stays.
      color = (int)(Long.parseLong(this.activity.tagField.getText().toString().trim(), 16) | 0xFFFFFFFFFF000000L);
    }
    catch (Exception e)
    {
      // keep the default gray when the field holds no valid hex color
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle(R.string.category_tag);
    ColorPickerView picker = new ColorPickerView(this.activity);
    picker.setPaletteColor(color);
    builder.setView(picker);
    builder.setPositiveButton(R.string.option_ok, new ColorPickerOkListener(this, picker));
    builder.setNegativeButton(R.string.option_cancel, new ColorPickerCancelListener(this));
    builder.show();
  }
}
