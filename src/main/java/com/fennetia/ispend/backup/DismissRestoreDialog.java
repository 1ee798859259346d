/*
 * Dismisses a RestoreTask2's progress dialog; the task posts it to the UI thread from its final
 * cleanup.
 */
package com.fennetia.ispend.backup;

final class DismissRestoreDialog implements Runnable {
	final RestoreTask2 restoreTask;

	DismissRestoreDialog(RestoreTask2 restoreTask) {
		this.restoreTask = restoreTask;
	}

	@Override
	public final void run() {
		this.restoreTask.progressDialog.dismiss();
	}
}
