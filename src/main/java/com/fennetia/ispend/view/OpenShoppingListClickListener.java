/*
 * Starts the shopping list screen from its main menu tile; it is started without a request code,
 * so no result comes back to the menu.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens ShoppingListActivity with no extras.
 */
final class OpenShoppingListClickListener implements View.OnClickListener {

	final MainActivity activity;

	OpenShoppingListClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, ShoppingListActivity.class);
		this.activity.startActivity(intent);
	}

}
