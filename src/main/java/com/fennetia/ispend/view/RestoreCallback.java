/*
 * Receives the result of downloading a backup to the temporary file and starts the restore that
 * matches the file's extension.
 */
package com.fennetia.ispend.view;

import com.fennetia.ispend.backup.DownloadListener;

final class RestoreCallback implements DownloadListener {
	final RestoreConfirmListener parent;

	RestoreCallback(final RestoreConfirmListener callback) {
		super();

		this.parent = callback;
	}

	@Override
	public final boolean onPeriodChanged() {
		// Returning false here, while the cleanup callback returns true, is the one difference
		// between the two listeners.
		return false;
	}

	@Override
	public final void onSuccess() {
		// The cleanup callback deletes the temporary file once the restore succeeds, fails or
		// completes.
		final DownloadListener cleaner = new RestoreCleanupCallback(this);

		// The extension check ignores case, so "DATA.ISPEND" restores as .ispend.
		if (parent.fileName != null
				&& parent.fileName.toLowerCase().endsWith(".ispend")) {
			com.fennetia.ispend.backup.BackupLauncher.startRestore(
					parent.owner.activity,
					parent.owner.activity.database,
					parent.owner.activity.backupTempFile, cleaner);
		} else if (parent.fileName != null
				&& parent.fileName.toLowerCase().endsWith(".csv")) {
			com.fennetia.ispend.backup.BackupLauncher.startCsvRestore(
					parent.owner.activity,
					parent.owner.activity.database,
					parent.owner.activity.backupTempFile, cleaner);
		} else {
			parent.owner.activity.runOnUiThread(new RestoreFormatErrorRunnable(this));
		}
	}

	@Override
	public final void onFailure() {
		// no op
	}

	@Override
	public final void onComplete() {
		// no op
	}
}
