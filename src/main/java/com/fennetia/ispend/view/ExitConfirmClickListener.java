/*
 * Confirm handler that finishes the owning MainActivity when clicked.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ExitConfirmClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
