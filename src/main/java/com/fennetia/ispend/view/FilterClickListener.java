/*
 * Opens the query filter screen with the statistics activity's extras under request code 0, so
 * that screen's result returns to the statistics activity.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

final class FilterClickListener implements View.OnClickListener {

	final StatisticsActivity activity;

	FilterClickListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent filterIntent = new Intent(this.activity, QueryFilterActivity.class);
		filterIntent.putExtras(this.activity.extras);
		this.activity.startActivityForResult(filterIntent, 0);
	}

}
