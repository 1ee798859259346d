package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens the query filter with the current extras. The result comes back with request code 2.
 */
final class QueryFilterClickListener implements View.OnClickListener {

	final SpendListActivity activity;

	QueryFilterClickListener(SpendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent filterIntent = new Intent(activity, QueryFilterActivity.class);
		filterIntent.putExtras(activity.extras);
		activity.startActivityForResult(filterIntent, 2);
	}

}
