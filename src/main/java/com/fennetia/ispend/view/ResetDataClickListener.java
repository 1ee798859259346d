/*
 * Download callback that deletes the activity's upload temp file on success, on failure and on
 * completion, and answers true to every onPeriodChanged call. Repeated deletes do no harm, because
 * File.delete just returns false once the file is gone.
 */
package com.fennetia.ispend.view;

import com.fennetia.ispend.backup.DownloadListener;

final class ResetDataClickListener implements DownloadListener {

	final FileNameCallback callback;

	ResetDataClickListener(FileNameCallback callback) {
		this.callback = callback;
	}

	public final boolean onPeriodChanged() {
		return true;
	}

	public final void onSuccess() {
		callback.owner.activity.uploadTempFile.delete();
	}

	public final void onFailure() {
		callback.owner.activity.uploadTempFile.delete();
	}

	public final void onComplete() {
		callback.owner.activity.uploadTempFile.delete();
	}

}
