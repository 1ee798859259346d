/*
 * Dialog button handler for the icon activity that does nothing, so its button only closes the
 * dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	
	final IconActivity activity;
	
	IgnoreClickListener(IconActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
