/*
 * Dialog click listener whose onClick does nothing; it only keeps the statistics detail activity
 * it was built with.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {

	EmptyClickListener(StatisticsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

	final StatisticsDetailActivity activity;
}
