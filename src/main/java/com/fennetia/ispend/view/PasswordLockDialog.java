package com.fennetia.ispend.view;

import android.content.Context;

import com.fennetia.android.view.PasswordCallback;
import com.fennetia.android.view.PasswordDialog;

/**
 * The password asked for at start; it expects the hash PasswordActivity stores.
 */
final class PasswordLockDialog extends PasswordDialog {

	final SplashActivity activity;

	PasswordLockDialog(SplashActivity activity, PasswordCallback listener) {
		super(activity, listener);
		this.activity = activity;
	}

	@Override
	public final String getExpectedHash() {
		return this.activity.getSharedPreferences("Password", Context.MODE_PRIVATE)
				.getString("Password.Password", null);
	}
}
