/*
 * Cancel-button handler for the delete-URL dialog; it takes no action, so the URL list is left
 * unchanged.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelDeleteClickListener implements DialogInterface.OnClickListener {

	final DeleteUrlClickListener adapter;

	CancelDeleteClickListener(DeleteUrlClickListener adapter) {
		this.adapter = adapter;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
