/*
 * OK handler for the repeat-interval picker. It writes the picked number back into the activity's
 * interval field.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.android.view.NumberView;

final class FrequencyIntervalOkListener implements DialogInterface.OnClickListener {
    final FrequencyIntervalClickListener owner;
    final NumberView picker;

    FrequencyIntervalOkListener(FrequencyIntervalClickListener owner, NumberView picker) {
        this.owner = owner;
        this.picker = picker;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Math.abs keeps the written interval non-negative, so a picker value of -3 would appear
        // as 3.
        owner.activity.intervalText.setText(
                String.valueOf(Math.abs(picker.getValue())).trim());
    }
}
