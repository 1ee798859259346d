/*
 * Click handler that opens SpendListActivity from MainActivity with an intent carrying no extras.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

final class OpenSpendListClickListener implements View.OnClickListener {

	final MainActivity activity;

	OpenSpendListClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, SpendListActivity.class);
		this.activity.startActivity(intent);
	}

}
