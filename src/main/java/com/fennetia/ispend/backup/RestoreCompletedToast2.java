/*
 * Shows the long restore-completed toast on the restore task's activity; RestoreTask2 posts it
 * after the restore transaction has ended successfully.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class RestoreCompletedToast2 implements Runnable {
	final RestoreTask2 restoreTask;

	RestoreCompletedToast2(RestoreTask2 restoreTask) {
		this.restoreTask = restoreTask;
	}

	@Override
	public final void run() {
		Toast.makeText(this.restoreTask.context.activity, R.string.message_restore_completed, 1).show();
	}
}
