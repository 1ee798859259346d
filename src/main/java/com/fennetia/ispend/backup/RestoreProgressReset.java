package com.fennetia.ispend.backup;

/**
 * Fills the bar at the end: the amount done becomes the total.
 */
final class RestoreProgressReset implements Runnable {
	final RestoreTask2 restoreTask;

	RestoreProgressReset(RestoreTask2 restoreTask) {
		this.restoreTask = restoreTask;
	}

	@Override
	public final void run() {
		this.restoreTask.progressDialog.setDone(this.restoreTask.progressDialog.getTotal());
	}
}
