/*
 * Skip button of the file-exists prompt. It records answer 1 on the shared request together with
 * the state of the apply-to-all checkbox.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class FileSkipListener implements DialogInterface.OnClickListener {

	final ThemeDownloadHandler handler;
	final OverwritePromptThread2 request;
	final CheckBox applyToAll;

	FileSkipListener(ThemeDownloadHandler handler, OverwritePromptThread2 request, CheckBox applyToAll) {
		super();
		this.handler = handler;
		this.request = request;
		this.applyToAll = applyToAll;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		request.setAnswer(1); // SKIP
		request.setRemembered(applyToAll.isChecked());
	}

}
