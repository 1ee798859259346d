/*
 * Saves the rate entered in the calculator pad for the chosen currency when the rate dialog is
 * confirmed. The update runs in a transaction on the thread that delivers the click, then a toast
 * confirms it and the activity's onPeriodChanged is called; any error is logged and shown in a
 * toast instead.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.android.view.CalculatorView;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

final class RateUpdateConfirmListener implements DialogInterface.OnClickListener {

    final CurrencyOptionClickListener parent;
    /**
     * The calculator shown in the dialog; its value is read only when OK is pressed.
     */
    final CalculatorView view;

    RateUpdateConfirmListener(final CurrencyOptionClickListener parent, final CalculatorView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            SQLiteDatabase database = parent.activity.database.getDatabase();
            database.beginTransaction();
            try {
                ContentValues updateValues = new ContentValues();
                // The BigDecimal is stored as a double, so digits beyond double precision are
                // lost.
                updateValues.put("rate", view.getValue().doubleValue());
                updateValues.put("modify_ts", System.currentTimeMillis());
                // Matches the row by currency code in _id; if no row matches, nothing changes but
                // the success toast still shows.
                database.update("currency", updateValues, "_id=?", new String[]{((ExchangeRate) parent.item).getCode()});
                database.setTransactionSuccessful();
            } finally {
                // Commits only when setTransactionSuccessful was reached, otherwise rolls back,
                // and the exception goes on to the outer catch.
                database.endTransaction();
            }
            Toast.makeText(parent.activity, R.string.message_currency_rate_update_completed, Toast.LENGTH_LONG).show();
            parent.activity.onPeriodChanged();
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            Toast.makeText(parent.activity, parent.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
