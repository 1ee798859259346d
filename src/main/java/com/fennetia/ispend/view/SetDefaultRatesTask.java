/*
 * Makes the given currency the base currency on a background thread by running
 * ExchangeRate.setBaseCurrency inside a database transaction. As in FetchRatesTask, the returned
 * Bundle's EFFECTS decides whether the list is refreshed and a message is sent, and a non-empty
 * DEFAULT_RATES list puts those codes into the with-failure message. Messages 1 and 2 bracket the
 * work, the second one sent in finally.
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

final class SetDefaultRatesTask extends Thread {

    final CurrencyListActivity activity;
    /**
     * The currency to become the base; only its code is used.
     */
    final ExchangeRate currency;

    SetDefaultRatesTask(final CurrencyListActivity activity, final ExchangeRate currency) {
        this.activity = activity;
        this.currency = currency;
    }

    public final void run() {
        activity.handler.sendEmptyMessage(1);
        try {
            SQLiteDatabase database = activity.database.getDatabase();
            Bundle result;
            database.beginTransaction();
            try {
                // setTransactionSuccessful is reached only if setBaseCurrency returns normally; if
                // it throws, the change is rolled back and reported below.
                result = ExchangeRate.setBaseCurrency(activity, database, currency.getCode());
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // A null result or EFFECTS 0 ends the task with no refresh, no message and no
            // onPeriodChanged call.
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
                    StringBuffer failCurrencies = new StringBuffer();
                    for (String str : defaultRates) {
                        // Joins the codes with commas and no spaces; the first append adds no
                        // comma because the buffer is still empty, e.g. a list holding USD and JPY
                        // gives USD,JPY.
                        failCurrencies.append((failCurrencies.length() > 0 ? "," : "") + str);
                    }
                    // The new base code and the joined list fill the string's two format
                    // arguments.
                    message.obj = activity.getString(R.string.message_currency_set_as_default_completed_with_failure, currency.getCode(), failCurrencies.toString());
                } else {
                    // Only the new base code fills this string's format argument.
                    message.obj = activity.getString(R.string.message_currency_set_as_default_completed, currency.getCode());
                }
                activity.handler.sendMessage(message);
                // Called only after a change took effect, once the completion message is queued.
                activity.onPeriodChanged();
            }
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            // Any error gives one what=3 message with the failure text and arg1 1.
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
