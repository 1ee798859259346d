/*
 * Checks the entered password when the confirm button is clicked. It hashes the UTF-8 bytes of the
 * text with SHA, Base64-encodes the digest and compares the result with the dialog's expected
 * hash. A match, or the absence of any expected hash, closes the dialog and reports success, while
 * a mismatch clears the field and shows the wrong-password message with the dialog still open.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;
import android.util.Log;

import com.fennetia.android.StringIds;
import com.fennetia.android.format.MiscUtils;

import java.security.MessageDigest;

/**
 * Implementation of a <code>DialogInterface.OnClickListener</code>
 * for handling clicking the Confirm (OK) button on the Password dialog.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class PasswordConfirmListener implements DialogInterface.OnClickListener {
	final PasswordDialog dialog;
	PasswordConfirmListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface whichDialog, int which){
		try {
			if (this.dialog.getExpectedHash() != null) {
				String password = this.dialog.passwordView.getPassword();
				MessageDigest digester = MessageDigest.getInstance("SHA");
				digester.update(password.getBytes("UTF-8"));
				if ((new String(MiscUtils.encodeBase64(digester.digest())))
									.equals(this.dialog.getExpectedHash())) {
					// superDismiss is used because the dialog's own dismiss method does nothing.
					this.dialog.superDismiss();
					if (this.dialog.listener != null) {
						this.dialog.listener.onSuccess();
					}
				} else {
					this.dialog.passwordView.setPassword("");
					this.dialog.passwordView.setMessage(this.dialog.getContext().getText(StringIds.wrongPassword));
				}
			} else {
				this.dialog.superDismiss();
				if (this.dialog.listener != null) {
					this.dialog.listener.onSuccess();
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, which leaves the dialog open and calls no callback.
			Log.e("AndroidLib", e.getMessage(), e);
		}
	}
}
