package com.fennetia.ispend.service;

import android.content.DialogInterface;

/**
 * Listens to the clicks from the currency confirmation dialog.
 */
final class CancelConfirmClickListener implements DialogInterface.OnClickListener {

    final ConfirmCurrencyClickListener owner;

    CancelConfirmClickListener(final ConfirmCurrencyClickListener owner) {
        this.owner = owner;
    }

    /**
     * Empty body. AlertDialog buttons close the dialog after the listener returns, so cancelling
     * changes no spend.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // dismisses the dialog
    }
}
