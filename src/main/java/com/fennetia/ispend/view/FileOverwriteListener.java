/*
 * Overwrite button of the file-exists prompt. It records answer 0 on the shared request together
 * with the state of the apply-to-all checkbox.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class FileOverwriteListener implements DialogInterface.OnClickListener {

	final ThemeDownloadHandler handler;
	final OverwritePromptThread2 request;
	final CheckBox applyToAll;

	FileOverwriteListener(ThemeDownloadHandler handler, OverwritePromptThread2 request, CheckBox applyToAll) {
		super();
		this.handler = handler;
		this.request = request;
		this.applyToAll = applyToAll;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		request.setAnswer(0); // OVERWRITE
		// The checkbox is read at click time, so its state when the button is pressed decides
		// whether the answer is marked as remembered.
		request.setRemembered(applyToAll.isChecked());
	}

}
