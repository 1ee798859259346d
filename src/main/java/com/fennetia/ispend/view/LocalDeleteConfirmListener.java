/*
 * Runs when the positive button of the delete prompt is tapped. It takes the file and the screen
 * from the menu listener that built it.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.ispend.R;

/**
 * Deletes the local backup file once the delete is confirmed, then reloads the list.
 */
final class LocalDeleteConfirmListener implements DialogInterface.OnClickListener {

	final RestoreItemActionListener owner;

	LocalDeleteConfirmListener(RestoreItemActionListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// File.delete returns false instead of throwing, so a failure leaves the list unreloaded.
		if (owner.file.delete()) {
			Toast.makeText(owner.activity, R.string.message_file_delete_completed, Toast.LENGTH_LONG).show();
			owner.activity.onPeriodChanged();
		} else {
			Toast.makeText(owner.activity, R.string.message_operation_failed, Toast.LENGTH_LONG).show();
		}
	}
}
