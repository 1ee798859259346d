/*
 * Switches the restore screen between its list and its retry area as the list's adapter reports a
 * change or an invalidation.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class RestoreDataObserver extends DataSetObserver {

	final RestoreActivity activity;

	RestoreDataObserver(RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		activity.list.setVisibility(View.VISIBLE);
		// The no-item area shows only when the adapter holds no items.
		activity.layoutNoItem.setVisibility(activity.list.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
		activity.layoutRetry.setVisibility(View.GONE);
	}

	@Override
	public final void onInvalidated() {
		activity.list.setVisibility(View.GONE);
		activity.layoutNoItem.setVisibility(View.GONE);
		activity.layoutRetry.setVisibility(View.VISIBLE);
	}
}
