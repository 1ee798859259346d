/*
 * A no-op listener for the restore dialog's Cancel button; the dialog closes and nothing
 * downloads.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * The confirmation code is discarded with the dialog.
 */
final class RestoreCancelListener implements DialogInterface.OnClickListener {
	final DriveItemActionListener parent;

	RestoreCancelListener(final DriveItemActionListener initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing to do
	}
}
