/*
 * A no-op listener for the Cancel button of the Drive delete confirmation, so that cancelling only
 * closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * Since the click does nothing, no file id reaches the delete listener.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	final DriveItemActionListener parent;

	CancelDialogListener(final DriveItemActionListener initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing to do
	}
}
