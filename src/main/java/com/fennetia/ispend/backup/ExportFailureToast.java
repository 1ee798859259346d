/*
 * Runnable that shows a long failure toast for a BackupRunnable's activity, with the localized
 * failure text and the exception's message on a second line.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class ExportFailureToast implements Runnable {
	final BackupRunnable params;
	final Exception e;

	ExportFailureToast(BackupRunnable params, Exception e) {
		this.params = params;
		this.e = e;
	}

	@Override
	public final void run() {
		Toast.makeText(params.activity, params.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
