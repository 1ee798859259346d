/*
 * Lets the Enter key in the restore-code field hide the soft keyboard.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EnterKeyListener implements TextView.OnEditorActionListener {
	final DriveItemActionListener parent;

	EnterKeyListener(final DriveItemActionListener initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		boolean result = false;

		// Editor actions that come with no KeyEvent, such as IME Done, return false and keep their
		// default handling.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			final InputMethodManager imm = (InputMethodManager) parent.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Returning true consumes the Enter key, so the single-line field doesn't act on it.
			result = true;
		}
		return result;
	}
}
