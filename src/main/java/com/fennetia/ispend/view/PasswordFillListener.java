/*
 * Positive-button handler for the password entry dialog that carries the value entered there back
 * to the screen.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fennetia.android.view.PasswordView;

public class PasswordFillListener implements DialogInterface.OnClickListener {

	private final PasswordActivity activity;
	private final EditText input;
	private final PasswordView passwordView;

	PasswordFillListener(PasswordActivity activity, EditText input,
			PasswordView passwordView) {
		this.activity = activity;
		this.input = input;
		this.passwordView = passwordView;
	}

	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 *      int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Overwrites the text of the field that opened the dialog, password or confirmation, with
		// the PasswordView's value.
		this.input.setText(this.passwordView.getPassword());
	}
}
