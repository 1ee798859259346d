package com.fennetia.ispend.service;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.fennetia.ispend.backup.DatabaseHelper;

/**
 * Checks in a separate thread whether there are spends without an assigned currency.
 */
final class CheckUnassignedCurrencyThread extends Thread {

    final DatabaseHelper dbHelper;
    final Activity activity;

    CheckUnassignedCurrencyThread(final DatabaseHelper dbHelper, final Activity activity) {
        this.dbHelper = dbHelper;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Stays 0 when the query returns no row, so no dialog is shown.
            int unassigned = 0;

            // determine if there are not associated spends
            Cursor cursor = this.dbHelper.getDatabase().rawQuery(
                    "SELECT COUNT(*) FROM spend WHERE (currency IS NULL OR LENGTH(TRIM(currency)) <= 0)", null);
            // A currency of NULL, empty or only whitespace counts as unassigned. The cursor is
            // closed even when reading fails.
            try {
                if (cursor.moveToNext()) {
                    unassigned = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }

            // offer the user to assign a currency to those spends
            if (unassigned > 0) {
                this.activity.runOnUiThread(new ShowUnassignedDialogRunnable(this));
            }
        } catch (final Exception exception) {
            // Query errors are logged and shown as a toast; nothing is retried.
            Log.e("iSpend", exception.getMessage(), exception);

            // simple notification about the occurred error
            this.activity.runOnUiThread(new ShowUnassignedFailureRunnable(this, exception));
        }
    }
}
