/*
 * Responds to a pick in the currency choice dialog by closing the dialog and starting an
 * InsertCurrencyTask on its own thread for the picked position.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ListItemClickListener implements DialogInterface.OnClickListener {

    final CurrencyListActivity activity;

    ListItemClickListener(final CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        // The dialog is dismissed first so it is gone while the insert runs.
        dialog.dismiss();
        (new InsertCurrencyTask(this, position)).start();
    }

}
