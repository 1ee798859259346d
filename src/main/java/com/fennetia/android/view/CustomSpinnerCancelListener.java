/*
 * Handles a dialog click by doing nothing, so the custom spinner's selection and state stay
 * unchanged.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class CustomSpinnerCancelListener implements DialogInterface.OnClickListener {

	final CustomSpinner spinner;

	CustomSpinnerCancelListener(CustomSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// Noop
	}

}
