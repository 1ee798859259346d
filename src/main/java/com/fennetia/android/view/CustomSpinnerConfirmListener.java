/*
 * Confirms a spinner dialog by copying the provider's selection into the spinner, then fires -1
 * when there is none, else 0 for nonzero state, 1 for zero.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class CustomSpinnerConfirmListener implements DialogInterface.OnClickListener {

	final CustomSpinner spinner;

	CustomSpinnerConfirmListener(CustomSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		spinner.selected = spinner.provider.getSelected();
		spinner.fireEvent(spinner.selected != null ? spinner.state != 0 ?
				0 : 1 : -1);
	}

}
