/*
 * Turns message codes from the currency activity's background work into UI changes on the
 * handler's thread. Code 3 shows a toast, 1 opens a progress dialog, 2 closes it, and 0 hands a
 * CurrencyQuery to the list's cursor adapter. Other codes are ignored.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

final class CurrencyHandler extends Handler {

    final CurrencyListActivity activity;

    CurrencyHandler(CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 3:
            // obj is the text and arg1 the toast duration, as in Toast.LENGTH_SHORT (0) or
            // LENGTH_LONG (1).
            Toast.makeText(activity, String.valueOf(msg.obj), msg.arg1).show();
            break;
        case 1:
            // Opens at most one dialog. obj is used as the text when it is a CharSequence;
            // otherwise the default loading text is shown.
            if (activity.progressDialog == null) {
                activity.progressDialog =
                        ProgressDialog.show(
                                activity,
                                null,
                                msg.obj instanceof CharSequence ? String.valueOf(msg.obj)
                                        .trim() : activity.getText(R.string.message_data_loading),
                                true);
            }
            break;
        case 2:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            break;
        case 0:
            // Unwraps an adapter wrapper, such as one a ListView adds for headers or footers, to
            // reach the real adapter. An obj that is not a CurrencyQuery is passed on as null.
            ListAdapter currentListAdapter =
                    activity.currencyList.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) activity.currencyList
                            .getAdapter()).getWrappedAdapter()
                            : activity.currencyList.getAdapter();
            if ((currentListAdapter) instanceof CurrencyCursorAdapter) {
                ((CurrencyCursorAdapter) currentListAdapter)
                        .setQuery(msg.obj instanceof CurrencyQuery ? (CurrencyQuery) msg.obj : null);
            }
            break;
        default:
        }
        super.handleMessage(msg);
    }
}
