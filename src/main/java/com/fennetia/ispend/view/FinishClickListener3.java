/*
 * Finishes the spend list activity it was built with whenever the view it is attached to is
 * tapped.
 */
package com.fennetia.ispend.view;

import android.view.View;

/**
 * Closes the spend list screen.
 */
final class FinishClickListener3 implements View.OnClickListener {

	final SpendListActivity activity;

	FinishClickListener3(SpendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
