/*
 * Negative-button listener for the set-as-default confirmation that does nothing, so cancelling
 * only closes the dialog and the base currency stays as it is.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class SetDefaultCancelListener implements DialogInterface.OnClickListener {

    final CurrencyOptionClickListener parent;

    SetDefaultCancelListener(final CurrencyOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
