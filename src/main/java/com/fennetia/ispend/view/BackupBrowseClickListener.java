/*
 * Forwards a tap on its view to the backup activity's browse method; the activity does all the
 * work.
 */
package com.fennetia.ispend.view;

import android.view.View;

/**
 * Opens the file picker.
 */
final class BackupBrowseClickListener implements View.OnClickListener {

	final BackupActivity activity;

	BackupBrowseClickListener(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.browse();
	}
}
