/*
 * Abort button of the file-exists prompt; it does nothing itself, and the dialog's dismiss
 * listener then releases the pending request.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class FileExistsAbortListener implements DialogInterface.OnClickListener {

	final ThemeDownloadHandler handler;

	FileExistsAbortListener(ThemeDownloadHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing to do
	}

}
