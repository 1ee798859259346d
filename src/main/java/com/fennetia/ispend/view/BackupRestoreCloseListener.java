/*
 * Finishes the given backup/restore activity whenever a view using this listener is clicked,
 * closing that screen.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class BackupRestoreCloseListener implements
		View.OnClickListener {
	
	// BackupRestoreActivity that owns this listener.
	final BackupRestoreActivity activity;
	
	BackupRestoreCloseListener(BackupRestoreActivity acivity){
		this.activity = acivity;
	}
	
	@Override
	public final void onClick(View view) {
        activity.finish();
    }

}
