/*
 * Switches the Google Drive browser between its list, empty and retry states to follow the file
 * adapter's data-set notifications.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class AdapterStateObserver extends DataSetObserver {
	final GoogleDriveActivity activity;

	AdapterStateObserver(final GoogleDriveActivity parent) {
		super();

		this.activity = parent;
	}

	@Override
	public final void onChanged() {
		// After new data arrives, the list is always shown; the empty-state view appears on top
		// only when the adapter reports no rows.
		activity.driveList.setVisibility(View.VISIBLE);

		// Reads the list's current adapter, so an adapter must be set before notifications arrive.
		activity.noItemView
				.setVisibility(activity.driveList.getAdapter().isEmpty() ? View.VISIBLE
						: View.GONE);

		activity.retryView.setVisibility(View.GONE);
	}

	@Override
	public final void onInvalidated() {
		// An invalidation hides both the list and the empty-state view and shows only the retry
		// view, so the user can reload after a failed load.
		activity.driveList.setVisibility(View.GONE);

		activity.noItemView.setVisibility(View.GONE);

		activity.retryView.setVisibility(View.VISIBLE);
	}
}
