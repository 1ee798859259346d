/*
 * Calls stopWaiting on the prompt's request whenever the file-exists dialog is dismissed, so the
 * request is released on every closing path, abort and back key included.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class FileExistsDismissListener2 implements DialogInterface.OnDismissListener {

	final ThemeDownloadHandler handler;
	final OverwritePromptThread2 request;

	FileExistsDismissListener2(ThemeDownloadHandler handler, OverwritePromptThread2 request) {
		super();
		this.handler = handler;
		this.request = request;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		request.stopWaiting();
	}

}
