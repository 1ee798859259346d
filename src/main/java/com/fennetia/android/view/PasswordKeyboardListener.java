package com.fennetia.android.view;

import android.inputmethodservice.KeyboardView;

/**
 * Implementation of a <code>OnKeyboardActionListener</code>
 * for the keyboard in the Password dialog. It only clears the 
 * message of the password view when a key is pressed.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class PasswordKeyboardListener implements KeyboardView.OnKeyboardActionListener {

	final PasswordDialog dialog;
	PasswordKeyboardListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void onKey(int primaryCode, int[] keyCodes) {
	}

	public final void onPress(int primaryCode) {
		this.dialog.passwordView.setMessage(null);
	}

	public final void onRelease(int primaryCode) {
	}

	public final void onText(CharSequence text) {
	}

	public final void swipeDown() {
	}

	public final void swipeLeft() {
	}

	public final void swipeRight() {
	}

	public final void swipeUp() {
	}
}
