/*
 * Click handler for the back button that closes the password screen without saving anything.
 */
package com.fennetia.ispend.view;

import android.view.View;

public class PasswordCancelListener implements View.OnClickListener {

	private final PasswordActivity activity;

	PasswordCancelListener(PasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		this.activity.finish();
	}
}
