/*
 * Closes the settings screen without saving anything when its view is clicked.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class SettingsFinishListener2 implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsFinishListener2(SettingsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}
}
