/*
 * A dialog-button listener that does nothing on click, used for the Abort button of the
 * overwrite-existing-file prompt so that choosing it closes the dialog without downloading.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * The button click still dismisses the dialog, because AlertDialog buttons close it by default.
 */
final class AbortDialogListener implements DialogInterface.OnClickListener {
	final DriveItemActionListener parent;

	AbortDialogListener(final DriveItemActionListener initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing to do
	}
}
