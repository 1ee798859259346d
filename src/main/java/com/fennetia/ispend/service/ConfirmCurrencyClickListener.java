/*
 * Handles a pick in the single-choice currency list. It closes that list and, when the picked row
 * holds an ExchangeRate, opens a confirmation dialog naming the currency. The dialog's OK button
 * passes the currency to StartRateUpdateClickListener, and its negative button goes to
 * CancelConfirmClickListener.
 */
package com.fennetia.ispend.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.view.CurrencyAdapter;

/**
 * Asks the user to confirm the currency selected for the unassigned spends.
 */
final class ConfirmCurrencyClickListener implements DialogInterface.OnClickListener {

    /**
     * The previous step in the chain; its unassignedDialog.checkThread.activity is the Activity
     * used for every dialog and view built here.
     */
    final ChooseCurrencyClickListener chooseListener;
    /**
     * The same adapter that fills the selection list, so the clicked index maps to the same row.
     */
    final CurrencyAdapter adapter;

    ConfirmCurrencyClickListener(final ChooseCurrencyClickListener chooseListener, final CurrencyAdapter adapter) {
        this.chooseListener = chooseListener;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The selection list closes on the first pick, because its builder has only a negative
        // button and no separate OK to commit the choice.
        dialog.dismiss();

        // obtain the selected currency and prompt the user for action confirmation
        final Object currency = this.adapter.getItem(which);
        // A row that is not an ExchangeRate, or a null item, ends the flow here and no dialog is
        // shown.
        if (currency instanceof ExchangeRate) {

            // use alert dialog to include additional information for the user
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.chooseListener.unassignedDialog.checkThread.activity);
            final ScrollView scroller = new ScrollView(this.chooseListener.unassignedDialog.checkThread.activity);
            final LinearLayout layout = new LinearLayout(this.chooseListener.unassignedDialog.checkThread.activity);
            layout.setOrientation(LinearLayout.VERTICAL);

            // use text view to present the explanation message
            final TextView message = new TextView(this.chooseListener.unassignedDialog.checkThread.activity);
            // The string resource receives the currency name and code as its two format arguments.
            message.setText(this.chooseListener.unassignedDialog.checkThread.activity.getString(
                    R.string.message_currency_specify_unassigned_confirm, ((ExchangeRate) currency).getName(),
                    ((ExchangeRate) currency).getCode()));
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            message.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // register the confirmation dialog parts and show it
            layout.addView(message);
            // The vertical layout sits inside a ScrollView so the 24sp message can scroll if it is
            // taller than the dialog.
            scroller.addView(layout);
            builder.setView(scroller);
            // Confirming hands the same selected object to the listener that shows the progress
            // dialog and starts the update thread.
            builder.setPositiveButton(R.string.option_ok, new StartRateUpdateClickListener(this, currency));
            builder.setNegativeButton(R.string.option_negative, new CancelConfirmClickListener(this));
            builder.show();
        }
    }
}
