/*
 * Runnable that opens a titled progress dialog and starts a BackupTask2 thread with it. If
 * building the dialog, showing it or starting the thread throws, it logs the error, posts a
 * failure toast to the UI thread and reports failure then completion to the listener.
 */
package com.fennetia.ispend.backup;

import android.app.Activity;
import android.util.Log;

import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;

import java.io.File;

final class BackupLauncher2 implements Runnable {
	final DownloadListener listener;
	final Activity activity;
	final DatabaseHelper storage;
	final File directory;

	BackupLauncher2(DownloadListener listener, Activity activity, DatabaseHelper storage, File directory) {
		super();
		this.listener = listener;
		this.activity = activity;
		this.storage = storage;
		this.directory = directory;
	}

	@Override
	public final void run() {
		try {
			// The dialog keeps this launcher in its launcher field.
			PercentProgressDialog progressDialog = new AmountProgressDialog(this, activity);
			progressDialog.setTitle(activity.getText(R.string.title_backup_csv));
			progressDialog.show();
			BackupTask2 task = new BackupTask2(this, progressDialog);
			task.start();
		} catch(Exception e) {
			try {
				Log.e("iSpend", e.getMessage(), e);
				activity.runOnUiThread(new RestoreFailedToast(this, e));
			} finally {
				// The listener is only finished here on failure; the started task finishes it otherwise.
				if(listener != null) {
					try {
						listener.onFailure();
					} finally {
						// onComplete sits in a finally, so it is still called when onFailure
						// throws.
						listener.onComplete();
					}
				}
			}
		}
	}
}
