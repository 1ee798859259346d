package com.fennetia.ispend.service;

import android.app.Activity;

import com.fennetia.ispend.backup.DatabaseHelper;

/**
 * Starts the default currency and schedule checks on background threads.
 */
public final class Starter {

	/**
	 * The default currency check runs first; the schedule check starts from it only when a base
	 * currency exists.
	 */
	public static void checkDefaultCurrency(Activity activity, DatabaseHelper storage) {
		new DefaultCurrencyChecker(storage, activity).start();
	}

	/**
	 * Starts CheckUnassignedCurrencyThread on its own thread.
	 */
	public static void startScheduleCheck(Activity activity, DatabaseHelper storage) {
		new CheckUnassignedCurrencyThread(storage, activity).start();
	}
}
