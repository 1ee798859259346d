/*
 * Deletes the restore's temporary backup file when the restore reports success, failure or
 * completion.
 */
package com.fennetia.ispend.view;

import com.fennetia.ispend.backup.DownloadListener;

final class RestoreCleanupCallback implements DownloadListener {
	final RestoreCallback parent;

	RestoreCleanupCallback(final RestoreCallback initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final boolean onPeriodChanged() {
		return true;
	}

	@Override
	public final void onSuccess() {
		// Deleting here and again in onComplete is harmless: File.delete returns false when the
		// file is gone.
		parent.parent.owner.activity.backupTempFile.delete();
	}

	@Override
	public final void onFailure() {
		parent.parent.owner.activity.backupTempFile.delete();
	}

	@Override
	public final void onComplete() {
		parent.parent.owner.activity.backupTempFile.delete();
	}
}
