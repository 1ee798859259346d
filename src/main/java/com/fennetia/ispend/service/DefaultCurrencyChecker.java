/*
 * On a background thread, counts currencies marked as base (base>0). When there are none, it posts
 * DefaultCurrencyPrompt to the UI thread; otherwise it starts the schedule check through Starter.
 * Failures are logged and reported on the UI thread through ShowCurrencyFailureRunnable.
 */
package com.fennetia.ispend.service;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.fennetia.ispend.backup.DatabaseHelper;

final class DefaultCurrencyChecker extends Thread {
	final DatabaseHelper database;

	final Activity activity;

	DefaultCurrencyChecker(DatabaseHelper database, Activity activity) {
		super();
		this.database = database;
		this.activity = activity;
	}

	public final void run() {
		try {
			// check default currency
			int count = 0;
			Cursor cursor = this.database.getDatabase().rawQuery(
				"SELECT COUNT(*) FROM currency WHERE base>0",
				null
			);
			try {
				// An empty result leaves count at 0, which is handled the same as having no base
				// currency.
				if (cursor.moveToNext())
					count = cursor.getInt(0);
			} finally {
				cursor.close();
			}

			// prompt user for default currency
			if (count <= 0) {
				// warn user to specify the base currency
				this.activity.runOnUiThread(
					new DefaultCurrencyPrompt(this)
				);
			} else
				// start schedule check
				Starter.startScheduleCheck(this.activity, this.database);
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
			this.activity.runOnUiThread(
				new ShowCurrencyFailureRunnable(this, e)
			);
		}
	}
}
