package com.fennetia.ispend.backup;

/**
 * Re-applies the dialog's current progress value on the UI thread.
 */
final class RestoreProgressReset implements Runnable {
	final RestoreTask2 restoreTask;

	RestoreProgressReset(RestoreTask2 restoreTask) {
		this.restoreTask = restoreTask;
	}

	@Override
	public final void run() {
		this.restoreTask.progressDialog.setProgress(this.restoreTask.progressDialog.getProgress());
	}
}
