/*
 * Runs a backup for BackupActivity once Drive authorization succeeds, picking an .ispend or CSV
 * export by mode. Errors and authorization failures go to the log and to toasts posted through
 * runOnUiThread, so these callbacks may safely arrive on any thread.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.util.Log;

import com.fennetia.android.csv.DriveCallback;

import java.io.File;

/**
 * After authorization, writes an .ispend (mode 0) or a CSV (mode 1) backup to uploadTempFile. Any
 * other mode does nothing.
 */
final class BackupCallback implements DriveCallback {
	final BackupActivity activity;

	final File file;

	/**
	 * 0 selects the .ispend backup and 1 the CSV backup; onAuthSuccess ignores every other value.
	 */
	final int mode;

	BackupCallback(final BackupActivity initActivity, final File initFile,
			final int initMode) {
		super();

		this.activity = initActivity;

		this.file = initFile;

		this.mode = initMode;
	}

	@Override
	public final Activity getActivity() {
		return activity;
	}

	@Override
	public final void onError(final Exception exception) {
		Log.e("iSpend", exception.getMessage(), exception);

		// runOnUiThread posts the toast when called from a worker thread, because Toasts must be
		// created on the UI thread.
		activity.runOnUiThread(new ErrorToastRunnable(this, exception));
	}

	@Override
	public final void prepareAuth() {
		// nothing to do
	}

	@Override
	public final void onAuthSuccess() {
		// Each launch gets its own FileNameCallback, which reports back through this callback.
		final FileNameCallback callback = new FileNameCallback(this);

		if (mode == 0) {
			// The export always goes to activity.uploadTempFile and reads through
			// activity.dbHelper.
			com.fennetia.ispend.backup.BackupLauncher.startBackup(activity,
					activity.dbHelper, activity.uploadTempFile, callback);
		} else if (mode == 1) {
			com.fennetia.ispend.backup.BackupLauncher.startCsvBackup(activity,
					activity.dbHelper, activity.uploadTempFile, callback);
		}
	}

	@Override
	public final void onAuthFailure() {
		activity.runOnUiThread(new AuthFailureToast(this));
	}
}
