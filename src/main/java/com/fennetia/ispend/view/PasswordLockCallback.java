package com.fennetia.ispend.view;

import com.fennetia.android.view.PasswordCallback;

/**
 * The right password opens the main menu; cancel leaves the app.
 */
final class PasswordLockCallback implements PasswordCallback {

	final SplashActivity activity;

	PasswordLockCallback(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess() {
		this.activity.startMain();
	}

	public final void onCancel() {
		this.activity.finish();
	}
}
