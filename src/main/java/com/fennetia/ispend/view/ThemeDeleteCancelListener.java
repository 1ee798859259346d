/*
 * Cancel button of the theme delete confirmation; it does nothing, since the dialog closes itself
 * when the button is pressed.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ThemeDeleteCancelListener implements DialogInterface.OnClickListener {

	final ThemeOptionsClickListener clickListener;

	ThemeDeleteCancelListener(ThemeOptionsClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}

}
