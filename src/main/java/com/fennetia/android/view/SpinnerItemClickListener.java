/*
 * Selects the clicked dialog item in the spinner and dismisses the dialog, unless the spinner's
 * interceptor reports the click as handled.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class SpinnerItemClickListener implements DialogInterface.OnClickListener {

	final CancelableSpinner spinner;

	SpinnerItemClickListener(CancelableSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (spinner.interceptor == null
				|| !spinner.interceptor
						.handleClick(spinner, dialog, which)) {
			spinner.setSelection(which);
			dialog.dismiss();
		}
	}
}
