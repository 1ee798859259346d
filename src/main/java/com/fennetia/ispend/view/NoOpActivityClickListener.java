/*
 * Dialog button handler for the Drive activity that performs no action, so its button just closes
 * the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class NoOpActivityClickListener implements DialogInterface.OnClickListener {
	
	final GoogleDriveActivity activity;
	
	NoOpActivityClickListener(GoogleDriveActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
