/*
 * Finishes the backup activity it was built with when its view is tapped; the click does nothing
 * else.
 */
package com.fennetia.ispend.view;

import android.view.View;

/**
 * Closes the backup screen.
 */
final class BackupCloseClickListener implements View.OnClickListener {

	final BackupActivity activity;

	BackupCloseClickListener(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
