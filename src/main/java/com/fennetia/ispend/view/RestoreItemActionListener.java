/*
 * One instance is built for each tapped backup row, holding the row's position and its File. The
 * dialog index picks the action. The restore and delete confirmations hand this object to their
 * listeners, which read its file and activity. Rename reuses the activity's single text prompt.
 * Upload passes the file and its name to BackupLauncher.backupToDrive.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;

import java.io.File;

/**
 * Handles the menu of one backup file: 0 restore, 1 upload to Google Drive, 2 rename, 3 delete.
 * Restore and delete ask first, with the file's row shown in the dialog.
 */
final class RestoreItemActionListener implements DialogInterface.OnClickListener {

	final RestoreActivity activity;

	final int index;

	final File file;

	RestoreItemActionListener(RestoreActivity activity, int index, Object file) {
		this.activity = activity;
		this.index = index;
		// The row item must be a File; anything else fails this cast when the listener is built.
		this.file = (File) file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 to 3 does nothing.
		switch (which) {
		case 0:
			AlertDialog.Builder restore = new AlertDialog.Builder(activity);
			restore.setTitle(R.string.title_restore_are_you_sure);
			restore.setIcon(android.R.drawable.ic_dialog_alert);
			restore.setView(buildRowView());
			restore.setPositiveButton(R.string.option_restore, new LocalRestoreConfirmListener(this));
			restore.setNegativeButton(R.string.option_cancel, new RestoreNoOpListener(activity));
			restore.show();
			break;
		case 1:
			// The local file name is passed as the upload's name, so the Drive copy keeps it.
			com.fennetia.ispend.backup.BackupLauncher.backupToDrive(activity, file.getName(), file, null);
			break;
		case 2:
			// The prompt is created once and kept on the activity, because
			// LocalRenameConfirmListener reads the typed name back from activity.popup.
			if (activity.popup == null) {
				activity.popup = new TextInputDialog(activity, null);
			}
			// The prompt opens filled with the current name, extension included.
			activity.popup.promptWithText(activity.getText(R.string.title_file_rename), file.getName(), new LocalRenameConfirmListener(this));
			break;
		case 3:
			AlertDialog.Builder delete = new AlertDialog.Builder(activity);
			delete.setTitle(R.string.title_file_delete_are_you_sure);
			delete.setIcon(android.R.drawable.ic_dialog_alert);
			delete.setView(buildRowView());
			delete.setPositiveButton(R.string.option_delete, new LocalDeleteConfirmListener(this));
			delete.setNegativeButton(R.string.option_cancel, new RestoreNoOpListener(activity));
			delete.show();
			break;
		}
	}

	/** A fresh row for this file, with the theme reset, as the dialog's preview. */
	private View buildRowView() {
		ListAdapter adapter = activity.list.getAdapter();
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		// A null convertView makes the adapter build a new row, so no row that the list is showing
		// gets reused as the preview.
		View row = adapter.getView(index, null, null);
		ThemePack.resetTheme(row, true);
		return row;
	}
}
