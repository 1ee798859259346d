/*
 * Dialog button handler that takes no action on the activity; the click only closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelExitClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	CancelExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
