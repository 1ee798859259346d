/*
 * Receives the upload progress reported during DriveClient.uploadFile and posts each value to the
 * UI thread as a DriveProgressUpdate. When the dialog has been cancelled, it then throws a
 * RuntimeException back into the uploader.
 */
package com.fennetia.ispend.backup;

import com.fennetia.android.csv.ProgressListener;
import com.fennetia.ispend.R;

final class DriveProgressListener implements ProgressListener {
	final DriveUploadTask task;

	DriveProgressListener(DriveUploadTask task) {
		this.task = task;
	}

	@Override
	public final void onProgress(double progress) {
		this.task.starter.callback.activity.runOnUiThread(new DriveProgressUpdate(this, progress));
		// The update is posted before the cancel check, so the last reported value still reaches
		// the dialog.
		if ( this.task.dialog.isCancelled() ) {
			throw new RuntimeException(this.task.starter.callback.activity.getString(R.string.message_operation_cancelled_by_user));
		}
	}
}
