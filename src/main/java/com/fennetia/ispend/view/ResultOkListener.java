/*
 * OK button of the download results dialog; it does nothing because an AlertDialog closes itself
 * when a button is pressed.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ResultOkListener implements DialogInterface.OnClickListener {

	final ThemeDownloadHandler handler;

	ResultOkListener(ThemeDownloadHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}

}
