/*
 * Click listener bound to one hub activity and one target activity class; each tap starts a new
 * explicit intent for that class from the hub.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens one of the hub's screens.
 */
final class BackupRestoreOpenListener implements View.OnClickListener {

	final BackupRestoreActivity activity;

	final Class target;

	BackupRestoreOpenListener(BackupRestoreActivity activity, Class target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, target));
	}
}
