package com.fennetia.android.view;

import android.view.View;

/**
 * Implementation of a <code>View.OnClickListener</code>
 * for handling click events on the Help view.<br>
 * <br>
 *
 */
final class HelpViewClickListener implements View.OnClickListener {
	final HelpView helpView;

	HelpViewClickListener(HelpView view) {
		this.helpView = view;
	}

	public final void onClick(View arg0) {
		this.helpView.showChoiceDialog();
	}
}
