/*
 * Run on the UI thread, moves the task's progress dialog to the given count of rows done.
 */
package com.fennetia.ispend.backup;

final class BackupProgressUpdater implements Runnable {
	final BackupTask2 task;

	final int count;

	BackupProgressUpdater(BackupTask2 task, int count) {
		this.task = task;
		this.count = count;
	}

	public final void run() {
		this.task.progress.setDone(this.count);
	}
}
