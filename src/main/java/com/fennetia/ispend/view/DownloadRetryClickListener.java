/*
 * Starts the catalogue search on the theme download screen again when the retry view is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class DownloadRetryClickListener implements View.OnClickListener {

	final ThemeDownloadActivity activity;

	DownloadRetryClickListener(ThemeDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startSearch();
	}

}
