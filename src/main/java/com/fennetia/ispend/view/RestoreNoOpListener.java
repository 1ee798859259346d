/*
 * Dialog button listener whose click runs no code, so choosing that button changes nothing on the
 * restore screen.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class RestoreNoOpListener implements DialogInterface.OnClickListener {

	final RestoreActivity activity;

	RestoreNoOpListener(RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
