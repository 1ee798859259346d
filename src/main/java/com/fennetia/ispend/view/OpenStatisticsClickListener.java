/*
 * Starts the statistics screen from its main menu tile; it is started without a request code, so
 * no result comes back to the menu.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens StatisticsActivity with no extras.
 */
final class OpenStatisticsClickListener implements View.OnClickListener {

	final MainActivity activity;

	OpenStatisticsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, StatisticsActivity.class);
		this.activity.startActivity(intent);
	}

}
