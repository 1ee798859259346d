package com.fennetia.android.view;

import android.content.DialogInterface;

/**
 * Implementation of a <code>DialogInterface.OnClickListener</code>
 * doing nothing in response to button click.<br>
 * <br>
 *
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final HelpView helpView;	

	NoOpClickListener(HelpView view) {
		this.helpView = view;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
