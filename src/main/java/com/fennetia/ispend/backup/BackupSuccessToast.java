/*
 * Runnable posted to the UI thread after a backup succeeds; it shows a long toast with the
 * backup-completed message.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class BackupSuccessToast implements Runnable {
	final BackupTask task;

	BackupSuccessToast(BackupTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(task.params.activity, R.string.message_backup_completed, Toast.LENGTH_LONG).show();
	}
}
