/*
 * Closes the theme download screen when the view it is attached to is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class DownloadFinishClickListener implements View.OnClickListener {

	final ThemeDownloadActivity activity;

	DownloadFinishClickListener(ThemeDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
