package com.fennetia.ispend.service;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;

/**
 * Applies the currency selected by the user as the new default currency
 * in a background thread.
 */
final class SetDefaultCurrencyThread extends Thread {

    /**
     * The adapter supplies the chosen item, and the parent chain supplies the activity and
     * database used throughout.
     */
    final CurrencyRateDialogListener owner;
    final int position;
    final ProgressDialog progressDialog;

    SetDefaultCurrencyThread(final CurrencyRateDialogListener owner,
                             final int position, final ProgressDialog progressDialog) {
        this.owner = owner;
        this.position = position;
        this.progressDialog = progressDialog;
    }

    /**
     * Runs off the UI thread, so every message is posted through runOnUiThread. The progress
     * dialog is dismissed in every outcome, and the schedule check starts afterwards even if the
     * change failed.
     */
    @Override
    public final void run() {
        try {

            final Object selected = owner.adapter.getItem(this.position);

            // only a currency item can become the new default currency
            if (selected instanceof ExchangeRate) {

                // save the new default currency and update the relevant rates/records
                Bundle effects = null;
                final SQLiteDatabase database = owner.parent.prompt.checker.database.getDatabase();
                // The insert and setBaseCurrency share one transaction. If either throws,
                // endTransaction runs without setTransactionSuccessful and both are rolled back.
                database.beginTransaction();
                try {

                    // insert the new rate and set it as the new default currency
                    final ContentValues updated = new ContentValues();
                    updated.put("_id", ((ExchangeRate) selected).getCode());
                    updated.put("name", ((ExchangeRate) selected).getName());
                    updated.put("base", 1);
                    updated.put("rate", 1.0d);
                    updated.put("modify_ts", System.currentTimeMillis());
                    // insert reports a conflicting _id by returning -1, not by throwing, so the
                    // transaction goes on to setBaseCurrency.
                    database.insert("currency", null, updated);

                    // records for the new default currency
                    effects = ExchangeRate.setBaseCurrency(owner.parent.prompt.checker.activity, database,
                            ((ExchangeRate) selected).getCode());
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // when there are effects (even partial) of the change then inform the user
                // otherwise the action was taken but it did not actually affect anything
                if ((effects != null ? effects.getInt("EFFECTS") : 0) > 0) {

                    // include information for unfetched rates
                    final StringBuffer message = new StringBuffer();
                    // The DEFAULT_RATES entry is read as a list of currency codes, through an
                    // unchecked cast.
                    final ArrayList<String> failures = (ArrayList<String>) (effects != null ?
                            effects.getSerializable("DEFAULT_RATES") : null);
                    if (failures != null && !failures.isEmpty()) {

                        // serialize the list of codes associated with the failed rates
                        final StringBuffer codes = new StringBuffer();
                        for (final String code : failures) {
                            // Comma-joins the codes without a leading or trailing comma:
                            // ["AAA","BBB"] gives "AAA,BBB".
                            codes.append(String.format("%s%s", codes.length() > 0 ? "," : "", code));
                        }
                        message.append(this.owner.parent.prompt.checker.activity.getString(
                                R.string.message_currency_set_as_default_completed_with_failure,
                                ((ExchangeRate) selected).getCode(), codes.toString()));
                    } else {
                        message.append(this.owner.parent.prompt.checker.activity.getString(
                                R.string.message_currency_set_as_default_completed, ((ExchangeRate) selected).getCode()));
                    }

                    // display the detail information in a toast
                    this.owner.parent.prompt.checker.activity.runOnUiThread(new ShowSetDefaultMessageRunnable(this, message));
                }
            }
        } catch (final Exception exception) {
            Log.e("iSpend", exception.getMessage(), exception);

            // inform the user about issues with default currency change
            this.owner.parent.prompt.checker.activity.runOnUiThread(new ShowSetDefaultFailureRunnable(this, exception));
        } finally {

            // reset and turn off the progress indicator
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }

        // This sits outside the finally block, so it runs after success or after a caught
        // Exception.
        Starter.startScheduleCheck(this.owner.parent.prompt.checker.activity,
                this.owner.parent.prompt.checker.database);
    }
}
