/*
 * Hands a tap straight to the backup activity's backup method; the listener holds only that
 * activity reference.
 */
package com.fennetia.ispend.view;

import android.view.View;

/**
 * Starts the backup after its checks.
 */
final class BackupStartClickListener implements View.OnClickListener {

	final BackupActivity activity;

	BackupStartClickListener(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.backup();
	}
}
