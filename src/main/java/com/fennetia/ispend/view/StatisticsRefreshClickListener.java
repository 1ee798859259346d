/*
 * Calls the statistics activity's reload whenever the view it is attached to is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class StatisticsRefreshClickListener implements View.OnClickListener {

	final StatisticsActivity activity;

	StatisticsRefreshClickListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.reload();
	}

}
