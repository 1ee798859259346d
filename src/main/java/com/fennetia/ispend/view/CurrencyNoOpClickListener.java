/*
 * Dialog button listener for the currency screen that does nothing when clicked, so the press only
 * closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CurrencyNoOpClickListener implements DialogInterface.OnClickListener {

    final CurrencyListActivity activity;

    CurrencyNoOpClickListener(final CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
