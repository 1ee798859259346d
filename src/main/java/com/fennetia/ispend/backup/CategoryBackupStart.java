/*
 * Runnable the backup thread posts before reading categories; it sets the dialog tag to the
 * category label and resets progress to 0 of the category row count.
 */
package com.fennetia.ispend.backup;

import com.fennetia.ispend.R;

final class CategoryBackupStart implements Runnable {
	final BackupTask task;
	final int itemCount;

	CategoryBackupStart(BackupTask task, int itemCount) {
		super();
		this.task = task;
		this.itemCount = itemCount;
	}

	@Override
	public final void run() {
		task.progressDialog.setTag(task.params.activity.getText(R.string.backup_progress_category));
		task.progressDialog.setTotal(itemCount);
		task.progressDialog.setDone(0d);
	}
}
