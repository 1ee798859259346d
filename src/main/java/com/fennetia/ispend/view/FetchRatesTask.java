/*
 * Refreshes the stored exchange rate of one currency on a background thread.
 * ExchangeRate.updateRateToBase runs inside a database transaction, and the Bundle it returns
 * drives the rest: EFFECTS decides whether the list is refreshed and a message sent, and a
 * non-empty DEFAULT_RATES switches the message to the with-failure text. Messages 1 and 2 bracket
 * the work as in the other tasks.
 */
package com.fennetia.ispend.view;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;

final class FetchRatesTask extends Thread {

    final CurrencyListActivity activity;
    final ExchangeRate currency;

    FetchRatesTask(final CurrencyListActivity activity, final ExchangeRate currency) {
        this.activity = activity;
        this.currency = currency;
    }

    public final void run() {
        // Sent before anything else and paired with message 2 in the finally block, even when an
        // exception is thrown.
        activity.handler.sendEmptyMessage(1);
        try {
            SQLiteDatabase database = activity.database.getDatabase();
            Bundle result;
            database.beginTransaction();
            try {
                result = ExchangeRate.updateRateToBase(activity, database, currency.getCode());
                // Reached only if updateRateToBase returns normally; if it throws, endTransaction
                // rolls the change back and the catch below reports the error.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // A null result counts as zero effects, so with EFFECTS 0 the task ends with no
            // refresh, no message and no onPeriodChanged call.
            if ((result != null ? result.getInt("EFFECTS") : 0) > 0) {
                ListAdapter adapter;
                if (activity.currencyList.getAdapter() instanceof WrapperListAdapter) {
                    adapter = ((WrapperListAdapter) activity.currencyList.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = activity.currencyList.getAdapter();
                }
                if (adapter instanceof CurrencyCursorAdapter) {
                    Message message = new Message();
                    message.what = 0;
                    // The refreshed query result goes to the handler as obj of a what=0 message.
                    message.obj = ((CurrencyCursorAdapter) adapter).refreshQuery(new CurrencyQuery());
                    activity.handler.sendMessage(message);
                }
                Message message = new Message();
                message.what = 3;
                message.arg1 = 1;
                // DEFAULT_RATES is read as a serializable list of strings; a missing key gives
                // null and the plain completed text.
                ArrayList<String> defaultRates = result != null ? (ArrayList<String>) result.getSerializable("DEFAULT_RATES") : null;
                if (defaultRates != null && !defaultRates.isEmpty()) {
                    message.obj = activity.getString(R.string.message_currency_rate_fetch_completed_with_failure);
                } else {
                    message.obj = activity.getString(R.string.message_currency_rate_fetch_completed);
                }
                activity.handler.sendMessage(message);
                // Last, the activity's onPeriodChanged is called, as the refresh button does.
                activity.onPeriodChanged();
            }
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            // Any error gives one what=3 message with the failure text and arg1 1; unlike
            // AdapterRefreshTask, no what=0 message is sent here.
            Message message = new Message();
            message.what = 3;
            message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
            message.arg1 = 1;
            activity.handler.sendMessage(message);
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }

}
