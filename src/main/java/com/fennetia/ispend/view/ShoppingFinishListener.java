/*
 * Closes the shopping list screen when its view is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class ShoppingFinishListener implements View.OnClickListener {
	final ShoppingListActivity activity;

	ShoppingFinishListener(ShoppingListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}
}
