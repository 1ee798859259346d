/*
 * Dialog button listener for the theme screen that does nothing, leaving the dialog to close
 * itself.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ThemeNoOpClickListener implements DialogInterface.OnClickListener {

	final ThemeActivity activity;

	ThemeNoOpClickListener(ThemeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}

}
