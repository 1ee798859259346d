package com.fennetia.ispend.service;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fennetia.ispend.R;

/**
 * Processes the user confirmation and applies the currency change in a separate thread.
 */
final class StartRateUpdateClickListener implements DialogInterface.OnClickListener {

    final ConfirmCurrencyClickListener confirmStep;
    final Object currency;

    StartRateUpdateClickListener(final ConfirmCurrencyClickListener confirmStep, final Object currency) {
        this.confirmStep = confirmStep;
        this.currency = currency;
    }

    /**
     * Runs on the UI thread. It shows an untitled indeterminate progress dialog (the last argument
     * is true) and hands it to the worker, which dismisses it.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        // start the rate updates in a new thread
        final ProgressDialog progressDialog = ProgressDialog.show(this.confirmStep.chooseListener.unassignedDialog.
                checkThread.activity, null, this.confirmStep.chooseListener.unassignedDialog.checkThread.activity.getText(
                R.string.message_currency_rate_updating), true);
        // Each confirmation starts a new thread.
        new UpdateUnassignedCurrencyThread(this, progressDialog).start();
    }
}
