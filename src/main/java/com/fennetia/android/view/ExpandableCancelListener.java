/*
 * Handles a dialog click by doing nothing, so the expandable spinner's group and child selection
 * stay as they were.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class ExpandableCancelListener implements
		DialogInterface.OnClickListener {

	final ExpandableSpinner owner;

	ExpandableCancelListener(ExpandableSpinner owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// Noop
	}
}
