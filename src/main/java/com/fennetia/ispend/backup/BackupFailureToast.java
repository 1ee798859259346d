/*
 * Runnable posted to the UI thread after a backup fails; it shows a long toast with the localized
 * failure text and the exception's message on a second line.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class BackupFailureToast implements Runnable {
	final BackupTask task;
	final Exception e;

	BackupFailureToast(BackupTask task, Exception e) {
		super();
		this.task = task;
		this.e = e;
	}

	@Override
	public final void run() {
		Toast.makeText(task.params.activity, task.params.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
	}
	
	
}
