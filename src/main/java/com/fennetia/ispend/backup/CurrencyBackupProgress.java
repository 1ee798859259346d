/*
 * Runnable the backup thread posts after each currency row, setting the dialog's done count to
 * that row's one-based index.
 */
package com.fennetia.ispend.backup;

final class CurrencyBackupProgress implements Runnable {
	final BackupTask task;
	final int itemIndex;

	CurrencyBackupProgress(BackupTask task, int itemIndex) {
		super();
		this.task = task;
		this.itemIndex = itemIndex;
	}

	@Override
	public final void run() {
		task.progressDialog.setDone(itemIndex);
	}
}
