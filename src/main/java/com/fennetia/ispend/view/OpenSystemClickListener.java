package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens SystemActivity for a result: the main menu restarts when it answers RESULT_OK.
 */
final class OpenSystemClickListener implements View.OnClickListener {

	final MainActivity activity;

	OpenSystemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, SystemActivity.class);
		this.activity.startActivityForResult(intent, 0);
	}

}
