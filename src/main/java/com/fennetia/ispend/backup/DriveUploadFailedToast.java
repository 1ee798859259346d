/*
 * Shows a long toast with the localized failure text, a line break and the exception's message; a
 * null message appears as the text null through string concatenation.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class DriveUploadFailedToast implements Runnable {
	final DriveUploadTask task; final Exception error;

	DriveUploadFailedToast(DriveUploadTask task, Exception e) {
		this.task = task; this.error = e;
	}

	@Override
	public final void run() {
		Toast.makeText(this.task.starter.callback.activity, this.task.starter.callback.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(), 1).show();
	}
}
