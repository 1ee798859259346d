package com.fennetia.ispend.backup;

/**
 * Sets the bytes sent equal to the total on the UI thread, so the bar shows full.
 */
final class DriveUploadProgressReset implements Runnable {
	final DriveUploadTask task;

	DriveUploadProgressReset(DriveUploadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.dialog.setDone(this.task.dialog.getTotal());
	}
}
