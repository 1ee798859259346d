/*
 * Click handler for the rating error dialog's OK button; it does nothing, so the dialog just
 * closes.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class RateErrorListener implements DialogInterface.OnClickListener {

	final RateAppAction owner;

	RateErrorListener(RateAppAction owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
