/*
 * Re-runs the currency query on a background thread and passes the new result to the activity's
 * handler. Every run posts message 1 before the work and message 2 in a finally block, so the two
 * always arrive as a pair, whether the refresh works or throws.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

final class AdapterRefreshTask extends Thread {

    final CurrencyListActivity activity;

    AdapterRefreshTask(final CurrencyListActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.handler.sendEmptyMessage(1);
        try {
            ListAdapter adapter;
            // The list may hold a wrapping adapter, so the inner one is taken before the type
            // check; any other adapter type skips the refresh.
            if (activity.currencyList.getAdapter() instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) activity.currencyList.getAdapter()).getWrappedAdapter();
            } else {
                adapter = activity.currencyList.getAdapter();
            }
            if (adapter instanceof CurrencyCursorAdapter) {
                Message message = new Message();
                message.what = 0;
                // The refreshed query result travels to the handler as obj of a what=0 message.
                message.obj = ((CurrencyCursorAdapter) adapter).refreshQuery(new CurrencyQuery());
                activity.handler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            // On failure a what=0 message with a null obj is still sent, followed by a what=3
            // message with the failure text and arg1 set to 1.
            Message message = new Message();
            message.what = 0;
            message.obj = null;
            activity.handler.sendMessage(message);
            message = new Message();
            message.what = 3;
            message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
            message.arg1 = 1;
            activity.handler.sendMessage(message);
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }

}
