/*
 * Adds the currency picked from the choice list to the currency table on a background thread. It
 * reads the current base currency, fetches a rate against it, takes a rate from resources if the
 * fetch fails, inserts the row in a transaction, then sends the refreshed query and a completion
 * message to the activity's handler. With no base currency yet, the new currency becomes the base
 * with rate 1.0. Messages 1 and 2 bracket the work.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;

final class InsertCurrencyTask extends Thread {

    /**
     * The click listener that started the task, used to reach its activity.
     */
    final ListItemClickListener owner;
    /**
     * Index of the picked entry in the activity's choiceAdapter.
     */
    final int position;

    InsertCurrencyTask(final ListItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public final void run() {
        owner.activity.handler.sendEmptyMessage(1);
        try {
            Object item = owner.activity.choiceAdapter.getItem(position);
            // Entries that are not an ExchangeRate are skipped, and only messages 1 and 2 are
            // sent.
            if (item instanceof ExchangeRate) {
                Double rate = null;
                // Collects the code when its rate came from resources instead of a fetch; its
                // emptiness picks the completion text.
                ArrayList<String> defaultRates = new ArrayList<String>();
                String baseCurrency;
                // Only the first row with base>0 is read, so if several rows were flagged, the
                // first one the query returns wins.
                Cursor cursor = owner.activity.database.getDatabase().rawQuery("SELECT _id FROM currency WHERE base>0", null);
                try {
                    if (cursor.moveToNext()) {
                        // Padding around the stored code is trimmed before the code is passed to
                        // the rate fetch.
                        baseCurrency = cursor.getString(0).trim();
                    } else {
                        baseCurrency = null;
                    }
                } finally {
                    // Closed in finally so the cursor is released even when reading it throws.
                    cursor.close();
                }
                if (baseCurrency != null) {
                    try {
                        // Fetch errors are logged and swallowed so the insert can go on with the
                        // fallback rate.
                        rate = ExchangeRate.fetchRate(baseCurrency, ((ExchangeRate) item).getCode());
                    } catch (Exception e) {
                        Log.e("iSpend", e.getMessage(), e);
                    }
                    // fall back to a stored rate when the fetch fails
                    if (rate == null) {
                        rate = ExchangeRate.getRateFromResources(owner.activity, baseCurrency, ((ExchangeRate) item).getCode());
                        // Recording the code makes the completion message use the with-failure
                        // text.
                        defaultRates.add(((ExchangeRate) item).getCode());
                    }
                } else {
                    // With no base currency the new one becomes the base, priced against itself,
                    // e.g. the first currency ever added is stored with base 1 and rate 1.0.
                    rate = 1.0;
                }
                SQLiteDatabase database = owner.activity.database.getDatabase();
                database.beginTransaction();
                try {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("_id", ((ExchangeRate) item).getCode());
                    initialValues.put("name", ((ExchangeRate) item).getName());
                    // the first currency added becomes the base currency
                    initialValues.put("base", baseCurrency == null ? 1 : 0);
                    initialValues.put("rate", rate);
                    // Time of the change in epoch milliseconds.
                    initialValues.put("modify_ts", System.currentTimeMillis());
                    // insertOrThrow throws on failure rather than returning -1, so a rejected row
                    // skips the commit and lands in the catch block with the failure message.
                    database.insertOrThrow("currency", null, initialValues);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                ListAdapter adapter;
                if (owner.activity.currencyList.getAdapter() instanceof WrapperListAdapter) {
                    adapter = ((WrapperListAdapter) owner.activity.currencyList.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = owner.activity.currencyList.getAdapter();
                }
                if (adapter instanceof CurrencyCursorAdapter) {
                    Message message = new Message();
                    message.what = 0;
                    // The refreshed query result goes to the handler as obj of a what=0 message.
                    message.obj = ((CurrencyCursorAdapter) adapter).refreshQuery(new CurrencyQuery());
                    owner.activity.handler.sendMessage(message);
                }
                Message message = new Message();
                message.what = 3;
                message.arg1 = 1;
                if (!defaultRates.isEmpty()) {
                    message.obj = owner.activity.getString(R.string.message_currency_insert_completed_with_failure);
                } else {
                    message.obj = owner.activity.getString(R.string.message_currency_insert_completed);
                }
                owner.activity.handler.sendMessage(message);
                // Called only after a successful insert, once the completion message is queued.
                owner.activity.onPeriodChanged();
            }
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            // Any exception, from the lookup, the insert or the refresh, gives one what=3 message
            // with the failure text and arg1 1.
            Message message = new Message();
            message.what = 3;
            message.obj = owner.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
            message.arg1 = 1;
            owner.activity.handler.sendMessage(message);
        } finally {
            owner.activity.handler.sendEmptyMessage(2);
        }
    }

}
