/*
 * Dialog button handler that starts deleting one Drive file by passing the stored file id and the
 * owner's activity to GoogleDriveActivity.deleteDriveFile; any button it is attached to triggers
 * it.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class FileIdClickListener implements DialogInterface.OnClickListener {
	
	final DriveItemActionListener owner;
	
	final String fileId;
	
	FileIdClickListener(DriveItemActionListener owner, String fileId) {
		
		this.owner = owner;
		this.fileId = fileId;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		GoogleDriveActivity.deleteDriveFile(owner.activity, fileId);
		
	}

}
