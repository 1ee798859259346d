/*
 * Refreshes exchange rates on a worker thread and reports through the activity's handler: message
 * 1 opens the progress dialog, 3 carries a toast and 2 closes the dialog. Rates are written inside
 * one database transaction. When any were changed, the activity is told the period changed.
 */
package com.fennetia.ispend.view;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;
import java.util.Iterator;

final class CurrencyRateThread extends Thread {

    final CurrencyListActivity activity;

    CurrencyRateThread(CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(1);
        int effects = 0;
        try {
            SQLiteDatabase db = activity.database.getDatabase();
            // The transaction commits only if refreshRates returns normally. An exception rolls it
            // back and lands in the outer catch.
            db.beginTransaction();
            Bundle result;
            try {
                result = ExchangeRate.refreshRates(activity, db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // EFFECTS counts the changes made. Zero means no toast and no period change.
            effects = result != null ? result.getInt("EFFECTS") : 0;
            if (effects > 0) {
                Message message = new Message();
                message.what = 3;
                message.arg1 = 1;
                // The DEFAULT_RATES entries are joined with commas into the completed-with-failure
                // text, e.g. ["A","B"] gives "A,B".
                ArrayList<String> defaultRates = result != null ? (ArrayList) result.getSerializable("DEFAULT_RATES") : null;
                if (defaultRates != null && !defaultRates.isEmpty()) {
                    StringBuffer defaultRatesString = new StringBuffer();
                    Iterator<String> iterator = defaultRates.iterator();
                    while (iterator.hasNext()) {
                        String defaultRate = iterator.next();
                        defaultRatesString.append((defaultRatesString.length() > 0 ? "," : "") + defaultRate);
                    }
                    message.obj = activity.getString(R.string.message_currency_rate_fetch_all_completed_with_failure, defaultRatesString.toString());
                } else {
                    message.obj = activity.getString(R.string.message_currency_rate_fetch_all_completed);
                }
                activity.handler.sendMessage(message);
                // Called on this worker thread, after the toast has been queued.
                activity.onPeriodChanged();
            }
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            Message message = new Message();
            message.what = 3;
            message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
            message.arg1 = 1;
            activity.handler.sendMessage(message);
        } finally {
            // Always sent, so the dialog is closed after success, no change or failure alike.
            activity.handler.sendEmptyMessage(2);
        }
    }

}
