/*
 * Handles a dialog click by doing nothing, so the spinner's selection is left unchanged.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class SpinnerNoOpClickListener implements DialogInterface.OnClickListener {

	final CancelableSpinner spinner;

	SpinnerNoOpClickListener(CancelableSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Noop
	}

}
