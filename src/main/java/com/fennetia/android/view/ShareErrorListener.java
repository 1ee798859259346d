/*
 * Click handler for the share error dialog's OK button; it does nothing, so the dialog closes.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class ShareErrorListener implements DialogInterface.OnClickListener {

	final ShareAction owner;

	ShareErrorListener(ShareAction owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
