package com.fennetia.ispend.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fennetia.ispend.R;
import com.fennetia.ispend.view.CurrencyAdapter;

/**
 * Lets the user choose the currency for the unassigned spends.
 */
final class ChooseCurrencyClickListener implements DialogInterface.OnClickListener {

    final ShowUnassignedDialogRunnable unassignedDialog;

    ChooseCurrencyClickListener(final ShowUnassignedDialogRunnable unassignedDialog) {
        this.unassignedDialog = unassignedDialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // initialize list of currencies to select from
        final CurrencyAdapter currencyAdapter = new CurrencyAdapter(this.unassignedDialog.checkThread.activity, null);
        // With no currencies to list, nothing is shown and the click ends silently.
        if (!currencyAdapter.isEmpty()) {

            // setup and display the dialog for currency selection
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.unassignedDialog.checkThread.activity);
            builder.setTitle(R.string.title_currency_specify_unassigned);
            // With -1 nothing is preselected, so the first tap on a row calls
            // ConfirmCurrencyClickListener with that row's position.
            builder.setSingleChoiceItems(currencyAdapter, -1 // no choices pre-selected
                    , new ConfirmCurrencyClickListener(this, currencyAdapter));
            builder.setNegativeButton(R.string.option_negative, new CancelChoiceClickListener(this));
            builder.show();
        }
    }
}
