/*
 * Closes the system screen's activity when the view it is attached to is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class SystemActivityFinishListener implements View.OnClickListener {

	final SystemActivity activity;

	SystemActivityFinishListener(SystemActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
