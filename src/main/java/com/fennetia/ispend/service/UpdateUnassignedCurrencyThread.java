/*
 * Runs, off the UI thread, the last step of the unassigned-currency flow. In one transaction it
 * makes sure the chosen currency exists in the currency table, then writes its code into every
 * spend whose currency is null or blank. A missing currency is added with a rate fetched from the
 * base currency, falling back to a resource rate; if no base exists, the chosen currency becomes
 * the base itself. Afterwards it posts a success or failure toast to the UI thread and dismisses
 * the progress dialog in a finally block.
 */
package com.fennetia.ispend.service;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;

/**
 * Assigns the selected currency to the spends without currency in a separate thread.
 */
final class UpdateUnassignedCurrencyThread extends Thread {

    /**
     * The confirmation listener whose currency field holds the ExchangeRate to assign; its chain
     * also reaches the database helper and the activity.
     */
    final StartRateUpdateClickListener rateStep;
    /**
     * The progress indicator shown by the caller; when it is null, nothing is dismissed.
     */
    final ProgressDialog dialog;

    UpdateUnassignedCurrencyThread(final StartRateUpdateClickListener rateStep, final ProgressDialog dialog) {
        super();
        this.rateStep = rateStep;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            // inserted becomes true when the currency row already exists, which skips the insert
            // branch.
            boolean inserted = false;
            // Set only when the chosen currency had to become the base currency; it selects the
            // message text.
            boolean defaulted = false;
            // Holds the EFFECTS count reported by setBaseCurrency, which is added to the spend
            // update count.
            int base = 0;
            int updated = 0;
            final SQLiteDatabase database = this.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.
                    dbHelper.getDatabase();
            // The existence check, insert, base change and spend update commit together;
            // endTransaction without setTransactionSuccessful rolls all of them back.
            database.beginTransaction();
            try {

                // check if the selected currency is already present in the database
                Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM currency WHERE _id=?",
                        ((ExchangeRate) this.rateStep.currency).getCode() != null
                                ? new String[] { ((ExchangeRate) this.rateStep.currency).getCode() } : null);
                try {
                    if (cursor.moveToNext()) {
                        // Any count above zero means the code is already stored.
                        inserted = cursor.getInt(0) > 0;
                    }
                } finally {
                    cursor.close();
                }

                // insert the selected rate if it is not yet present
                if (!inserted) {
                    final ArrayList<String> unfetched = new ArrayList<String>();

                    // obtain the base currency (if it has been set)
                    String sourceCurrency = null;
                    // Only the first row with a positive base flag is read as the base currency.
                    cursor = database.rawQuery("SELECT _id FROM currency WHERE base>0", null);
                    try {
                        if (cursor.moveToNext()) {
                            sourceCurrency = cursor.getString(0).trim();
                        }
                    } finally {
                        cursor.close();
                    }

                    // fetch the exchange rate between the base and the selected currency
                    Double exchangeRate;
                    if (sourceCurrency != null) {
                        try {
                            // Any exception from fetchRate is logged and treated as a null rate,
                            // so the resource fallback below still applies.
                            exchangeRate = ExchangeRate.fetchRate(sourceCurrency, ((ExchangeRate) this.rateStep.currency).getCode());
                        } catch (final Exception exception) {
                            Log.e("iSpend", exception.getMessage(), exception);
                            exchangeRate = null;
                        }

                        // when fetching fails - fall back to the default value
                        if (exchangeRate == null) {
                            // When the rate comes from resources instead of fetchRate, the
                            // currency code is added to unfetched.
                            exchangeRate = ExchangeRate.getRateFromResources(this.rateStep.confirmStep.chooseListener.
                                    unassignedDialog.checkThread.activity, sourceCurrency,
                                    ((ExchangeRate) this.rateStep.currency).getCode());
                            unfetched.add(((ExchangeRate) this.rateStep.currency).getCode());
                        }
                    } else {
                        // With no base currency the chosen one becomes the base, so its rate to
                        // itself is 1.0.
                        exchangeRate = 1.0d;
                    }

                    // include default rate information for the new exchange rate
                    final ContentValues values = new ContentValues();
                    values.put("_id", ((ExchangeRate) this.rateStep.currency).getCode());
                    values.put("name", ((ExchangeRate) this.rateStep.currency).getName());
                    // Example: base EUR exists and USD is chosen, so USD gets base 0 and the
                    // fetched rate; with no base, USD gets base 1 and rate 1.0.
                    values.put("base", sourceCurrency != null ? 0 : 1);
                    values.put("rate", exchangeRate);
                    values.put("modify_ts", System.currentTimeMillis());
                    database.insert("currency", null, values);

                    // when there is no base currency the selected one becomes the base currency
                    if (sourceCurrency == null) {
                        // setBaseCurrency works on the same database inside the open transaction,
                        // so its changes roll back with the rest if a later step throws.
                        final Bundle effects = ExchangeRate.setBaseCurrency(this.rateStep.confirmStep.chooseListener.
                                unassignedDialog.checkThread.activity, database,
                                ((ExchangeRate) this.rateStep.currency).getCode());
                        // A null Bundle counts as zero effects.
                        base += effects != null ? effects.getInt("EFFECTS") : 0;
                        defaulted = true;
                    }
                }

                // with the presence of the selected currency the spends are being updated
                final ContentValues field = new ContentValues();
                field.put("currency", ((ExchangeRate) this.rateStep.currency).getCode());
                // The WHERE clause matches the same null-or-blank spends that
                // CheckUnassignedCurrencyThread counted. Example: 3 spends updated plus 2 base
                // effects give updated 5.
                updated += database.update("spend", field,
                        "(currency IS NULL OR LENGTH(TRIM(currency)) <= 0)", null) + base;
                // The transaction is marked successful only after every step above has returned
                // without throwing.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

            // when there are affected records - display a message
            if (updated > 0) {
                final StringBuffer message = new StringBuffer();
                // defaulted picks the message variant that also says the currency became the
                // default.
                if (defaulted) {
                    message.append(this.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.activity.getString(
                            R.string.message_currency_specify_unassigned_with_default_completed,
                            ((ExchangeRate) this.rateStep.currency).getName(), ((ExchangeRate) this.rateStep.currency).getCode()));
                } else {
                    message.append(this.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.activity.getString(
                            R.string.message_currency_specify_unassigned_completed,
                            ((ExchangeRate) this.rateStep.currency).getName(), ((ExchangeRate) this.rateStep.currency).getCode()));
                }
                // The message goes through runOnUiThread because this method runs on a worker
                // thread; nothing is shown when updated is 0.
                this.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.activity.
                        runOnUiThread(new ShowRateUpdateMessageRunnable(this, message));
            }
        } catch (final Exception exception) {
            // Any failure, including one that rolled the transaction back, ends here and is
            // reported by toast.
            Log.e("iSpend", exception.getMessage(), exception);

            // inform the user about issues with the currency assignment
            this.rateStep.confirmStep.chooseListener.unassignedDialog.checkThread.activity.
                    runOnUiThread(new ShowRateUpdateFailureRunnable(this, exception));
        } finally {

            // reset and turn off the progress indicator
            if (this.dialog != null) {
                // This runs after success and failure alike, so the progress dialog does not stay
                // open after either outcome.
                this.dialog.dismiss();
            }
        }
    }
}
