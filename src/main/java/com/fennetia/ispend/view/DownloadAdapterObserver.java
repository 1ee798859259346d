/*
 * Keeps the theme download screen in step with its list adapter. A data change shows the list and
 * the download button, shows the empty notice only when the adapter has no items, and hides the
 * retry panel. An invalidation hides all of those and shows only the retry panel.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class DownloadAdapterObserver extends DataSetObserver {

	final ThemeDownloadActivity activity;

	DownloadAdapterObserver(ThemeDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		// Checked positions are dropped because after a change they may no longer point at the
		// same items.
		activity.listView.clearChoices();
		activity.listView.setVisibility(View.VISIBLE);
		activity.noItemLayout.setVisibility(activity.listView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
		activity.retryLayout.setVisibility(View.GONE);
		activity.downloadButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onInvalidated() {
		activity.listView.clearChoices();
		activity.listView.setVisibility(View.GONE);
		activity.noItemLayout.setVisibility(View.GONE);
		activity.retryLayout.setVisibility(View.VISIBLE);
		activity.downloadButton.setVisibility(View.GONE);
	}

}
