/*
 * Cancel-button handler for the full-backup prompt; it keeps the tap listener but takes no action,
 * so a click just closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class BackupCancelClickListener implements DialogInterface.OnClickListener {

	final BackupTapClickListener tapClickListener;

	BackupCancelClickListener(BackupTapClickListener tapClickListener) {
		this.tapClickListener = tapClickListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
