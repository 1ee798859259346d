/*
 * Shows the long toast announcing that the Google Drive upload completed, on the activity reached
 * through the task's starter and callback.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class DriveUploadCompletedToast implements Runnable {
	final DriveUploadTask task;

	DriveUploadCompletedToast(DriveUploadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(this.task.starter.callback.activity, R.string.message_google_drive_upload_completed, 1).show();
	}
}
