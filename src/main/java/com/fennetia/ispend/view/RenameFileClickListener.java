/*
 * Positive-button handler of the Drive rename prompt; it keeps the original file's extension and
 * then requests the rename.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class RenameFileClickListener implements DialogInterface.OnClickListener {
	
	final DriveItemActionListener owner;
	
	final String originalName;
	
	final String parentId;
	
	RenameFileClickListener(DriveItemActionListener owner, String originalName, String parentId) {
		
		this.owner = owner;
		this.originalName = originalName;
		this.parentId = parentId;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (DialogInterface.BUTTON_POSITIVE == which) {
			
			// Reads the typed text from the Drive activity's dialog helper.
			String targetName = owner.activity.dialogHelper.getText3().trim();
			
			// An empty name gets no extension added.
			if (targetName.length() > 0) {
				
				// An .ispend or .csv original, matched ignoring case, forces that extension; e.g.
				// original "a.csv" with input "b" becomes "b.csv".
				if (originalName != null && originalName.toLowerCase().endsWith(".ispend") && !targetName.toLowerCase().endsWith(".ispend")) {

					targetName = targetName + (targetName.endsWith(".") ? "" : ".") + "ispend";
					
				} else if (originalName != null && originalName.toLowerCase().endsWith(".csv") && !targetName.toLowerCase().endsWith(".csv")) {
					
					targetName = targetName + (targetName.endsWith(".") ? "" : ".") + "csv";
					
				}
				
			}
			
			// The rename is requested only when the name changes; a null original compares as an
			// empty string.
			if (!targetName.equals(originalName == null ? "" : originalName)) {
				
				// parentId goes in as the source argument, together with the new name.
				GoogleDriveActivity.renameDriveFile(owner.activity, parentId, targetName);
				
			}
			
		}
		
	}

}
