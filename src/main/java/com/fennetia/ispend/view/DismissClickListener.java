/*
 * Dialog button handler with no action of its own; the click just closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	DismissClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
