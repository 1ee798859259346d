/*
 * View click listener that closes the statistics detail activity by calling its finish method.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class FinishClickListener4 implements View.OnClickListener {

	FinishClickListener4(StatisticsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
	
	final StatisticsDetailActivity activity;
}
