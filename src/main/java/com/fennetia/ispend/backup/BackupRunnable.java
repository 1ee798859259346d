/*
 * Runs on the UI thread. It opens the .ispend backup progress dialog and hands that dialog to a
 * new BackupTask thread, which reads this runnable's fields. If any of these steps throws, the
 * error is logged, a toast is posted, and the listener, when set, gets onFailure and then
 * onComplete.
 */
package com.fennetia.ispend.backup;

import android.app.Activity;
import android.util.Log;

import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;

import java.io.File;

/**
 * Shows an AmountProgressDialog, then starts BackupTask on its own thread with that dialog: the
 * .ispend counterpart of BackupLauncher2.
 */
final class BackupRunnable implements Runnable {
	final DownloadListener callback;
	final Activity activity;
	final DatabaseHelper source;
	final File file;

	BackupRunnable(DownloadListener callback, Activity activity, DatabaseHelper source, File file) {
		super();
		this.callback = callback;
		this.activity = activity;
		this.source = source;
		this.file = file;
	}

	@Override
	public final void run() {
		try {
			PercentProgressDialog progressDialog = new AmountProgressDialog(this, activity);
			progressDialog.setTitle(activity.getText(R.string.title_backup_ispend));
			progressDialog.show();
			// start() returns at once, so run() ends while the backup is still in progress.
			new BackupTask(this, progressDialog).start();
		} catch(Exception e) {
			try {
				Log.e("iSpend", e.getMessage(), e);
				activity.runOnUiThread(new ExportFailureToast(this, e));
			} finally {
				if(callback != null) {
					try {
						callback.onFailure();
					} finally {
						// Inside a finally block, so onComplete runs even if onFailure throws.
						callback.onComplete();
					}
				}
			}
		}
	}
}
