package com.fennetia.android.view;

import android.content.DialogInterface;

/**
 * Implementation of a <code>DialogInterface.OnClickListener</code>
 * for handling item picking from the action dialog 
 * ({@link HelpView#showChoiceDialog()}).<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class ItemPickListener implements DialogInterface.OnClickListener {
	final HelpView helpView;

	ItemPickListener(HelpView view) {
		this.helpView = view;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Object item = this.helpView.helpAdapter.getItem(which);
		if (item instanceof ActionItem) {
			((ActionItem)item).performAction();
		}
	}
}
