/*
 * Click handler for the share dialog's cancel button; it does nothing, so the dialog closes.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class ShareCancelListener implements DialogInterface.OnClickListener {

	final ShareAction owner;

	ShareCancelListener(ShareAction owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
