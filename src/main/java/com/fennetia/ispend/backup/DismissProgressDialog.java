/*
 * Runnable the backup thread posts once, at the end of every run, to close its progress dialog.
 */
package com.fennetia.ispend.backup;

final class DismissProgressDialog implements Runnable {
	final BackupTask task;

	DismissProgressDialog(BackupTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.progressDialog.dismiss();
	}
}
