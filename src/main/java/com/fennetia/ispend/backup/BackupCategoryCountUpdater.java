/*
 * Run on the UI thread before category export, it resets the task's progress dialog: category
 * label, total set to the row count, done back to zero.
 */
package com.fennetia.ispend.backup;

import com.fennetia.ispend.R;

final class BackupCategoryCountUpdater implements Runnable {
	final BackupTask2 task;

	final int count;

	BackupCategoryCountUpdater(BackupTask2 task, int count) {
		this.task = task;
		this.count = count;
	}

	public final void run() {
		this.task.progress.setTag(
			this.task.request.activity.getText(R.string.backup_progress_category)
		);
		this.task.progress.setTotal(this.count);
		this.task.progress.setDone(0.0);
	}
}
