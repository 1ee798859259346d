package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens SpendActivity to insert a spend. The list reloads on request code 0.
 */
final class AddSpendClickListener implements View.OnClickListener {

	final SpendListActivity activity;

	AddSpendClickListener(SpendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, SpendActivity.class);
		intent.putExtra("MODE", 1);
		activity.startActivityForResult(intent, 0);
	}

}
