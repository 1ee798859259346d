/*
 * Finishes the statistics activity when the bound view is clicked, which closes that screen.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class StatisticsCloseClickListener implements View.OnClickListener {

	final StatisticsActivity activity;

	StatisticsCloseClickListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

}
