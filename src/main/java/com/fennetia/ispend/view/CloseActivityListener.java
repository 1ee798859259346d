package com.fennetia.ispend.view;

import android.view.View;

/**
 * The simplest close listener to stop current activity from Google Drive
 * browser.
 * 
 */
final class CloseActivityListener implements View.OnClickListener {
	final GoogleDriveActivity activity;

	/**
	 * Creates new close-activity listener.
	 * 
	 * @param parent
	 *            activity to close.
	 */
	CloseActivityListener(final GoogleDriveActivity parent) {
		super();

		this.activity = parent;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
