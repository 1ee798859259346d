/*
 * Hands each click to the activity's onPeriodChanged and ignores the clicked view.
 */
package com.fennetia.ispend.view;

import android.view.View;

/**
 * Retry button: reloads the backup list.
 */
final class RestoreRefreshListener implements View.OnClickListener {

	final RestoreActivity activity;

	RestoreRefreshListener(RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onPeriodChanged();
	}
}
