/*
 * Reports a failed default-currency change from SetDefaultCurrencyThread, which posts it to the UI
 * thread. It shows a long toast of the generic failure text, a newline and the exception message.
 */
package com.fennetia.ispend.service;

import android.widget.Toast;

import com.fennetia.ispend.R;

/**
 * Informs the user about the failure to change default currency.
 */
final class ShowSetDefaultFailureRunnable implements Runnable {

    final SetDefaultCurrencyThread owner;
    final Exception error;

    ShowSetDefaultFailureRunnable(final SetDefaultCurrencyThread owner, final Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        // owner.owner is the CurrencyRateDialogListener, whose parent.prompt.checker chain leads
        // to the activity.
        Toast.makeText(this.owner.owner.parent.prompt.checker.activity,
                String.format("%s%s%s", this.owner.owner.parent.prompt.checker.activity.getText(
                        R.string.message_operation_failed), "\n", this.error.getMessage()), Toast.LENGTH_LONG).show();
    }
}
