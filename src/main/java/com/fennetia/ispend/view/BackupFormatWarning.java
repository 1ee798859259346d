/*
 * Runnable that shows a long toast saying a backup format must be specified; being a Runnable, it
 * can be posted to the UI thread.
 */
package com.fennetia.ispend.view;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class BackupFormatWarning implements Runnable {

	final BackupActivity activity;

	BackupFormatWarning(BackupActivity activity) {
		super();
		this.activity = activity;
	} // BackupFormatWarning

	public final void run() {
		Toast.makeText(activity, R.string.message_backup_format_must_be_specified,
				Toast.LENGTH_LONG).show();
	} // run

} // BackupFormatWarning
