/*
 * Deletes the currency chosen in the option menu once the user confirms, then shows a toast and
 * calls the activity's onPeriodChanged; any failure is logged and reported in a toast instead.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final CurrencyOptionClickListener parent;

    DeleteConfirmListener(final CurrencyOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The row is matched on _id, which holds the currency code; the returned count is not
            // checked, so a code with no row still gets the success toast.
            parent.activity.database.getDatabase().delete("currency", "_id=?", new String[]{((ExchangeRate) parent.item).getCode()});
            Toast.makeText(parent.activity, R.string.message_currency_delete_completed, Toast.LENGTH_LONG).show();
            parent.activity.onPeriodChanged();
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            Toast.makeText(parent.activity, parent.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
