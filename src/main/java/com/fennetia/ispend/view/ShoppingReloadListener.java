/*
 * Requeries the shopping list through onPeriodChanged when its view is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class ShoppingReloadListener implements View.OnClickListener {
	final ShoppingListActivity activity;

	ShoppingReloadListener(ShoppingListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.onPeriodChanged();
	}
}
