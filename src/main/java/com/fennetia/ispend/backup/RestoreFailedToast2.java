/*
 * Shows a long toast for a failed RestoreTask2: the localized failure text, a line break, then the
 * exception's message. RestoreTask2 posts it from its catch block.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class RestoreFailedToast2 implements Runnable {
	final RestoreTask2 restoreTask; final Exception error;

	RestoreFailedToast2(RestoreTask2 restoreTask, Exception e) {
		this.restoreTask = restoreTask; this.error = e;
	}

	@Override
	public final void run() {
		Toast.makeText(this.restoreTask.context.activity, this.restoreTask.context.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(), 1).show();
	}
}
