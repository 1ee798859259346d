/*
 * A dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ShoppingDismissListener implements DialogInterface.OnClickListener {
	final ShoppingListActivity activity;

	ShoppingDismissListener(ShoppingListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
