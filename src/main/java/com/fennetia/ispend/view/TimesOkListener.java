/*
 * OK handler for the repeat-count picker. It writes the picked number into the activity's times
 * field.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.android.view.NumberView;

final class TimesOkListener implements DialogInterface.OnClickListener {
    final TimesClickListener owner;
    final NumberView picker;

    TimesOkListener(TimesClickListener owner, NumberView picker) {
        this.owner = owner;
        this.picker = picker;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Math.abs keeps the written count non-negative, so -2 would appear as 2.
        owner.activity.timesText.setText(
                String.valueOf(Math.abs(picker.getValue())).trim());
    }
}
