/*
 * Runs on the UI thread after Drive authorization succeeds. It builds and shows the upload
 * progress dialog, with the total set to the archive's length in bytes and the amount done
 * starting at zero. It then starts a DriveUploadTask thread, which handles the upload from there.
 * File.length gives 0 for a missing file.
 */
package com.fennetia.ispend.backup;

import android.util.Log;

import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;

final class DriveUploadStarter implements Runnable {
	final DriveUploadCallback callback;

	DriveUploadStarter(DriveUploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			PercentProgressDialog dialog = new DriveUploadDialog(this, this.callback.activity);
			dialog.setTitle(this.callback.activity.getText(R.string.title_google_drive_upload));
			// In this dialog, progress holds the archive length in bytes and max the bytes sent so
			// far, which starts at 0.
			dialog.setTotal(this.callback.archive.length());
			dialog.setDone(0.0d);
			dialog.show();
			new DriveUploadTask(this, dialog).start();
		} catch ( Exception e ) {
			// Reached when building the dialog, showing it or starting the thread throws. The
			// error is logged and shown as a toast, and onFailure runs in a finally block.
			try {
				Log.e("iSpend", e.getMessage(), e);
				if ( this.callback.listener != null ) {
					DownloadListener current = this.callback.listener;
				}
				this.callback.activity.runOnUiThread(new ContextErrorToast(this, e));
			} finally {
				if ( this.callback.listener != null ) {
					this.callback.listener.onFailure();
				}
			}
		}
	}
}
