/*
 * Receives the Drive authorization outcome for uploading one archive file, and carries the
 * activity, optional listener, file and title that the later upload steps read through it. On
 * authorization success it posts a DriveUploadStarter to the UI thread. On authorization failure
 * or an error it shows a toast and then calls onFailure on the listener, if there is one, from a
 * finally block so the call runs even when posting the toast throws.
 */
package com.fennetia.ispend.backup;

import android.app.Activity;
import android.util.Log;

import com.fennetia.android.csv.DriveCallback;

import java.io.File;

final class DriveUploadCallback implements DriveCallback {
	final Activity activity; final DownloadListener listener; final File archive; final String title;

	/**
	 * The only constructor sets this to null, so DriveUploadTask picks the type from the title's
	 * extension.
	 */
	final String mimeType;

	DriveUploadCallback(Activity activity, DownloadListener listener, File archive, String title) {
		this.activity = activity; this.listener = listener; this.archive = archive; this.title = title; this.mimeType = null;
	}

	@Override
	public final Activity getActivity() {
		return this.activity;
	}

	@Override
	public final void onError(Exception e) {
		try {
			Log.e("iSpend", e.getMessage(), e);
			if ( this.listener != null ) {
				DownloadListener current = this.listener;
			}
			this.activity.runOnUiThread(new ActivityErrorToast(this, e));
		} finally {
			if ( this.listener != null ) {
				this.listener.onFailure();
			}
		}
	}

	@Override
	public final void prepareAuth() {
		if ( this.listener != null ) {
			DownloadListener current = this.listener;
		}
	}

	@Override
	public final void onAuthSuccess() {
		this.activity.runOnUiThread(new DriveUploadStarter(this));
	}

	@Override
	public final void onAuthFailure() {
		try {
			this.activity.runOnUiThread(new AuthFailedToast(this));
		} finally {
			// As after an error, so the listener can remove its temporary file.
			if ( this.listener != null ) {
				this.listener.onFailure();
			}
		}
	}
}
