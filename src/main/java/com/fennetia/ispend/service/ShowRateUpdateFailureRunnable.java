/*
 * Reports a failed assignment of a currency to spends that have none.
 * UpdateUnassignedCurrencyThread posts it to the UI thread, and it shows a long toast of the
 * generic failure text and the exception message.
 */
package com.fennetia.ispend.service;

import android.widget.Toast;

import com.fennetia.ispend.R;

/**
 * Informs the user about the failure to assign the currency.
 */
final class ShowRateUpdateFailureRunnable implements Runnable {

    final UpdateUnassignedCurrencyThread owner;
    final Exception error;

    ShowRateUpdateFailureRunnable(final UpdateUnassignedCurrencyThread owner, final Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        // The activity is reached by walking the step chain from the update thread back to the
        // check thread that started the flow.
        Toast.makeText(this.owner.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.activity,
                String.format("%s%s%s", this.owner.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.
                        activity.getText(R.string.message_operation_failed), "\n", this.error.getMessage()),
                Toast.LENGTH_LONG).show();
    }
}
