package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * Closes a spend list dialog and changes nothing.
 */
final class DismissListener implements DialogInterface.OnClickListener {

	final SpendListActivity activity;

	DismissListener(SpendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
