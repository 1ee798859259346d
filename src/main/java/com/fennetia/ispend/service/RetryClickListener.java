package com.fennetia.ispend.service;

import android.content.DialogInterface;

/**
 * Listener that starts the schedule check when the dialog button is clicked.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

    final DefaultCurrencyPickerListener owner;

    RetryClickListener(final DefaultCurrencyPickerListener owner) {
        this.owner = owner;
    }

    /**
     * The dialog and the pressed button are ignored. Any click reruns the schedule check with the
     * prompt's activity and database.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Starter.startScheduleCheck(this.owner.prompt.checker.activity, this.owner.prompt.checker.database);
    }
}
