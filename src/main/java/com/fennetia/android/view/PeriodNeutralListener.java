/*
 * Click listener bound to a PeriodView whose onClick does nothing, leaving the dialog to close
 * through its standard button handling.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class PeriodNeutralListener implements DialogInterface.OnClickListener {

	final PeriodView view;

	PeriodNeutralListener(PeriodView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {}

}
