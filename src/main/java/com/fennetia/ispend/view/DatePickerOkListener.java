/*
 * OK handler for the date wheel dialog. It formats the wheel's selected date with
 * MiscUtils.formatDate and writes it into the activity's date field.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.android.view.DateWheelView;
import com.fennetia.android.format.MiscUtils;

final class DatePickerOkListener implements DialogInterface.OnClickListener {
    final DatePickerClickListener owner;
    final DateWheelView wheel;

    DatePickerOkListener(DatePickerClickListener owner, DateWheelView wheel) {
        this.owner = owner;
        this.wheel = wheel;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.dateText.setText(MiscUtils.formatDate(wheel.getDate()));
    }
}
