/*
 * Shows a long toast for a CsvRestoreTask failure: the localized failure text, a line break, then
 * the exception's message.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class OperationFailedToast implements Runnable {
	final CsvRestoreTask context; final Exception error;

	OperationFailedToast(CsvRestoreTask task, Exception e) {
		this.context = task; this.error = e;
	}

	@Override
	public final void run() {
		Toast.makeText(this.context.activity, this.context.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(), 1).show();
	}
}
