package com.fennetia.ispend.backup;

/**
 * Re-applies the upload dialog's current progress value on the UI thread.
 */
final class DriveUploadProgressReset implements Runnable {
	final DriveUploadTask task;

	DriveUploadProgressReset(DriveUploadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.dialog.setProgress(this.task.dialog.getProgress());
	}
}
