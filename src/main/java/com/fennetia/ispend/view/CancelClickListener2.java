/*
 * Negative-button handler for the icon delete confirmation; tapping it does nothing beyond the
 * dialog's own closing.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {

	final FileOptionsDialogListener owner;
	
	CancelClickListener2(FileOptionsDialogListener owner) {

		this.owner = owner;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
