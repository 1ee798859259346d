/*
 * Tells the user, in a long toast, that CheckUnassignedCurrencyThread failed to count spends
 * without a currency. The toast shows the generic failure text and the exception message on two
 * lines.
 */
package com.fennetia.ispend.service;

import android.widget.Toast;

import com.fennetia.ispend.R;

/**
 * Displays a simple error message about failure to check for spends without currency.
 */
final class ShowUnassignedFailureRunnable implements Runnable {

    final CheckUnassignedCurrencyThread owner;
    final Exception error;

    ShowUnassignedFailureRunnable(final CheckUnassignedCurrencyThread owner, final Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        // This runs on the UI thread because the check thread posts it with runOnUiThread.
        Toast.makeText(this.owner.activity, String.format("%s%s%s", this.owner.activity.getText(
                R.string.message_operation_failed), "\n", this.error.getMessage()), Toast.LENGTH_LONG).show();
    }
}
