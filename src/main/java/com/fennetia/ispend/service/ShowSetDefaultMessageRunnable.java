package com.fennetia.ispend.service;

import android.widget.Toast;

/**
 * Informs the user about the effects of setting up the new default currency.
 */
final class ShowSetDefaultMessageRunnable implements Runnable {

    final SetDefaultCurrencyThread owner;
    final StringBuffer message;

    ShowSetDefaultMessageRunnable(final SetDefaultCurrencyThread owner, final StringBuffer message) {
        this.owner = owner;
        this.message = message;
    }

    /**
     * Posted from the worker thread, because a Toast must be shown on the UI thread.
     */
    @Override
    public final void run() {
        Toast.makeText(owner.owner.parent.prompt.checker.activity,
                message.toString(), Toast.LENGTH_LONG).show();
    }
}
