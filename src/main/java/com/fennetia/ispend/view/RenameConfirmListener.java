/*
 * Renames a local icon file to the name typed in the rename prompt, forcing a .png extension and
 * refusing to overwrite another file.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.ispend.R;

import java.io.File;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
	
	final FileOptionsDialogListener owner;
	
	RenameConfirmListener(FileOptionsDialogListener owner) {
		
		this.owner = owner;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (DialogInterface.BUTTON_POSITIVE == which) {
			
			// helper was created by FileOptionsDialogListener before this prompt was shown.
			String targetName = owner.activity.helper.getText3().trim();
			
			// Adds the extension unless it is already there; e.g. "home" and "home." both become
			// "home.png", while an empty name stays empty.
			if (targetName.length() > 0 && !targetName.toLowerCase().endsWith(".png")) {

				targetName = targetName + (targetName.endsWith(".") ? "" : ".") + "png";
				
			}
			
			// Nothing happens when the new name equals the current trimmed name.
			if (!((File) owner.file).getName().trim().equals(targetName)) {
				
				File targetFile = null;
				// A file with no parent directory is renamed relative to the process working
				// directory.
				if (((File) owner.file).getParentFile() != null) {
					
					targetFile = new File(((File) owner.file).getParentFile(), targetName);
					
				} else {
					
					targetFile = new File(targetName);
					
				}
				
				// An existing target is never overwritten; the user is told the name is taken.
				if (!targetFile.exists()) {
				
					// renameTo reports failure by returning false, which leads to the generic
					// failure toast.
					if (((File) owner.file).renameTo(targetFile)) {
					
						Toast.makeText(owner.activity, R.string.message_file_rename_completed, Toast.LENGTH_LONG).show();
						
						owner.activity.onPeriodChanged();
						
					} else {

						Toast.makeText(owner.activity, R.string.message_operation_failed, Toast.LENGTH_LONG).show();

					}
					
				} else {
					
					Toast.makeText(owner.activity, R.string.message_file_already_exists, Toast.LENGTH_LONG).show();
					
				}
				
			}
			
		}
		
	}

}
