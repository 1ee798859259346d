/*
 * Negative-button listener for the delete confirmation that does nothing, so cancelling only
 * closes the dialog and keeps the currency.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

    final CurrencyOptionClickListener parent;

    DeleteCancelListener(final CurrencyOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
