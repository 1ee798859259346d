/*
 * Dialog button listener for the currency list screen that does nothing on click, so the press
 * only closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CurrencyListNoOpClickListener implements DialogInterface.OnClickListener {

    final CurrencyListActivity activity;

    CurrencyListNoOpClickListener(final CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
