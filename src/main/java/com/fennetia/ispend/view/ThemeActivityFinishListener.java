/*
 * Closes the theme screen's activity when the view it is attached to is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class ThemeActivityFinishListener implements View.OnClickListener {

	final ThemeActivity activity;

	ThemeActivityFinishListener(ThemeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
