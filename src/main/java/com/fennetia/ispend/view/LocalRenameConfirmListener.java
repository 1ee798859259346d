/*
 * When the positive button of the rename prompt is tapped, reads the typed name from the
 * activity's shared prompt. It forces the original file's extension onto that name and renames the
 * file within the same folder. Success reloads the list; a clash or a failure only shows a toast.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.ispend.R;

import java.io.File;

/**
 * Renames a local backup file to the typed name, keeping its .ispend or .csv extension.
 */
final class LocalRenameConfirmListener implements DialogInterface.OnClickListener {

	final RestoreItemActionListener owner;

	LocalRenameConfirmListener(RestoreItemActionListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON_POSITIVE != which) {
			return;
		}
		String name = owner.file.getName();
		// Any name that doesn't end in .ispend, ignoring case, is treated as CSV.
		String extension = name.toLowerCase().endsWith(".ispend") ? "ispend" : "csv";
		String targetName = owner.activity.popup.getText3().trim();
		// "b" and "b." both become "b.csv" when a CSV file is renamed.
		if (targetName.length() > 0 && !targetName.toLowerCase().endsWith("." + extension)) {
			// For an .ispend file, "x.ISPEND" stays unchanged because the check ignores case,
			// while "x.txt" becomes "x.txt.ispend".
			targetName = targetName + (targetName.endsWith(".") ? "" : ".") + extension;
		}
		// An empty entry, or the unchanged name, returns silently with no toast.
		if (targetName.length() <= 0 || targetName.equals(name)) {
			return;
		}
		File target = new File(owner.file.getParentFile(), targetName);
		// Checking first means renameTo is never asked to replace another backup.
		if (target.exists()) {
			Toast.makeText(owner.activity, R.string.message_file_already_exists, Toast.LENGTH_LONG).show();
		} else if (owner.file.renameTo(target)) {
			Toast.makeText(owner.activity, R.string.message_file_rename_completed, Toast.LENGTH_LONG).show();
			owner.activity.onPeriodChanged();
		} else {
			Toast.makeText(owner.activity, R.string.message_operation_failed, Toast.LENGTH_LONG).show();
		}
	}
}
