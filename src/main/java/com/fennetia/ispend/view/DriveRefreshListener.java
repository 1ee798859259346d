/*
 * Reloads the Drive file list through the activity when its refresh view is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class DriveRefreshListener implements View.OnClickListener {
	final GoogleDriveActivity activity;

	DriveRefreshListener(final GoogleDriveActivity parent) {
		super();

		this.activity = parent;
	}

	@Override
	public final void onClick(final View v) {
		activity.refreshFileList();
	}
}
