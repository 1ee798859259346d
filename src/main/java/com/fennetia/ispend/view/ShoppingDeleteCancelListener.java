/*
 * Handles the delete confirmation's cancel button by doing nothing, so the dialog's own dismissal
 * is the only effect.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ShoppingDeleteCancelListener implements DialogInterface.OnClickListener {
	final ShoppingItemMenuListener owner;

	ShoppingDeleteCancelListener(ShoppingItemMenuListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
