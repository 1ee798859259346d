/*
 * Cancel-button handler for the edit-URL dialog; it takes no action, so the typed text is simply
 * dropped.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelEditClickListener implements DialogInterface.OnClickListener {

	final EditUrlClickListener adapter;

	CancelEditClickListener(EditUrlClickListener adapter) {
		this.adapter = adapter;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
