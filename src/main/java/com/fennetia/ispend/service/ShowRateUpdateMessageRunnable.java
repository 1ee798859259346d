package com.fennetia.ispend.service;

import android.widget.Toast;

/**
 * Informs the user about the effects of assigning the currency to the spends.
 */
final class ShowRateUpdateMessageRunnable implements Runnable {

    final UpdateUnassignedCurrencyThread owner;
    final StringBuffer message;

    ShowRateUpdateMessageRunnable(final UpdateUnassignedCurrencyThread owner, final StringBuffer message) {
        this.owner = owner;
        this.message = message;
    }

    /**
     * Runs on the UI thread, posted by the worker, and shows the prepared message for the long
     * duration.
     */
    @Override
    public final void run() {
        Toast.makeText(owner.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.activity,
                message.toString(), Toast.LENGTH_LONG).show();
    }
}
