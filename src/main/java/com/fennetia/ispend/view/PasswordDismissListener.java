/*
 * Negative-button handler for the password entry dialog that closes it and leaves the input field
 * unchanged.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

public class PasswordDismissListener implements
		DialogInterface.OnClickListener {

	private final PasswordActivity activity;

	PasswordDismissListener(PasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 *      int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
