package com.fennetia.android.view;

import android.content.DialogInterface;

/**
 * Implementation of a <code>DialogInterface.OnClickListener</code>
 * for handling clicking the Cancel button on the password dialog.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class PasswordCancelListener implements DialogInterface.OnClickListener {
	final PasswordDialog dialog;
	PasswordCancelListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface whichDialog, int which){
		this.dialog.superDismiss();
		if (this.dialog.listener != null) {
			this.dialog.listener.onCancel();
		}
	}
}
