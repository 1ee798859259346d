package com.fennetia.ispend.backup;

/**
 * Applies one reported byte offset (the bytes sent) to the upload dialog on the UI thread.
 */
final class DriveProgressUpdate implements Runnable {
	final DriveProgressListener listener; final double progress;

	DriveProgressUpdate(DriveProgressListener listener, double progress) {
		this.listener = listener; this.progress = progress;
	}

	@Override
	public final void run() {
		this.listener.task.dialog.setDone(this.progress);
	}
}
