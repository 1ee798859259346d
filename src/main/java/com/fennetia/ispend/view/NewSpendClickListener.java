/*
 * Click handler that starts SpendActivity from MainActivity, passing the integer extra MODE with
 * the value 1.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

final class NewSpendClickListener implements View.OnClickListener {

	final MainActivity activity;

	NewSpendClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, SpendActivity.class);
		intent.putExtra("MODE", 1);
		this.activity.startActivity(intent);
	}

}
