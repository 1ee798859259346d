/*
 * Click handler for the email error dialog's OK button; it does nothing, so the dialog just
 * closes.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class EmailErrorListener implements DialogInterface.OnClickListener {

	final EmailAction owner;

	EmailErrorListener(EmailAction owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
