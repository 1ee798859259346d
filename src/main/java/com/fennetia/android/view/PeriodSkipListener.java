/*
 * Holds a PeriodView and handles a dialog button click with an empty body, so the press has no
 * effect beyond closing the dialog.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class PeriodSkipListener implements DialogInterface.OnClickListener {

	final PeriodView view;

	PeriodSkipListener(PeriodView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {}

}
