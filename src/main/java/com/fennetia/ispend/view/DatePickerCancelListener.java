/*
 * Cancel handler for the date wheel dialog. It takes no action, so the date field keeps its
 * previous text.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class DatePickerCancelListener implements DialogInterface.OnClickListener {
    final DatePickerClickListener owner;

    DatePickerCancelListener(DatePickerClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
