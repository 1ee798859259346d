/*
 * View click listener that makes the statistics detail activity reload its data each time the view
 * is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class RefreshClickListener4 implements View.OnClickListener {

	RefreshClickListener4(StatisticsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.reload();
	}
	
	final StatisticsDetailActivity activity;
}
