/*
 * Positive-button handler of the delete confirmation, which deletes the local file held by the
 * options listener.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.ispend.R;

import java.io.File;

final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {

	final FileOptionsDialogListener owner;

	DeleteConfirmListener2(FileOptionsDialogListener owner) {

		this.owner = owner;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// owner.file must be a File. On success a toast is shown and onPeriodChanged refreshes the
		// list; a failed delete gives no message.
		if (((File) owner.file).delete()) {
			
			Toast.makeText(owner.activity, R.string.message_icon_delete_completed, Toast.LENGTH_LONG).show();
			
			owner.activity.onPeriodChanged();
			
		}
		
	}

}
