package com.fennetia.ispend.service;

import android.content.DialogInterface;

/**
 * Listens to the clicks from the currency selection dialog.
 */
final class CancelChoiceClickListener implements DialogInterface.OnClickListener {

    final ChooseCurrencyClickListener owner;

    CancelChoiceClickListener(final ChooseCurrencyClickListener owner) {
        this.owner = owner;
    }

    /**
     * Empty body. The button click closes the chooser by itself, and no currency gets assigned.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // dismiss the dialog
    }
}
