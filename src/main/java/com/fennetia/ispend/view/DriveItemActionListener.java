/*
 * Handles the action menu for one Google Drive file entry, a JSON object with "id" and "title".
 * The which index chooses the action: 0 downloads the file into the backup folder, asking first
 * before overwriting; 1 opens a restore dialog that requires typing a random six-digit code; 2
 * prompts for a new name; 3 asks for confirmation before deleting. Each dialog hands this listener
 * to small button listeners, which read its activity, entry and position. Any exception, such as a
 * non-JSON entry or a JSON error, is logged and the action is dropped.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

final class DriveItemActionListener implements DialogInterface.OnClickListener {
	final GoogleDriveActivity activity;

	/**
	 * Expected to be a JSONObject from the Drive listing; every use casts it.
	 */
	final Object entry;

	/**
	 * Index into the unwrapped list adapter, used to rebuild the row's view for the dialogs.
	 */
	final int position;

	DriveItemActionListener(final GoogleDriveActivity parent,
			final Object initItem, final int initPosition) {
		super();

		this.activity = parent;

		this.entry = initItem;

		this.position = initPosition;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			final String fileId;

			// Missing or JSON-null "id" and "title" become null, and the download and restore
			// checks below reject null values.
			if (!((JSONObject) entry).isNull("id")) {
				fileId = ((JSONObject) entry).getString("id").trim();
			} else {
				fileId = null;
			}
			final String fileName;

			if (!((JSONObject) entry).isNull("title")) {
				fileName = ((JSONObject) entry).getString("title").trim();
			} else {
				fileName = null;
			}
			switch (which) {
			case 0:
				// Only non-empty ids and titles ending in .ispend or .csv, in any letter case, are
				// downloaded; other files are silently ignored.
				if (fileId != null
						&& fileId.length() > 0
						&& fileName != null
						&& (fileName.toLowerCase().endsWith(".ispend") || fileName
								.toLowerCase().endsWith(".csv"))) {
					// This local File shadows the entry field, so the JSON entry is reached below
					// as this.entry.
					final File entry = new File(activity.backupFile, fileName);

					// A title like "../x.ispend" resolves outside the backup folder and is skipped
					// here.
					if (!isInsideFolder(activity.backupFile, entry)) {
						break;
					}
					// A new file downloads at once; an existing one needs confirmation through
					// OverwriteConfirmListener.
					if (!entry.exists()) {
						com.fennetia.ispend.backup.BackupLauncher.downloadFromDrive(
								activity, (JSONObject) this.entry, entry,
								activity);
					} else {
						final AlertDialog.Builder alert = new AlertDialog.Builder(
								activity);

						alert.setTitle(R.string.title_file_overwrite_existing);

						alert.setIcon(android.R.drawable.ic_dialog_alert);

						alert.setMessage(String.format(
								activity.getString(R.string.message_file_overwrite_existing),
								entry.getName()));

						alert.setPositiveButton(R.string.option_overwrite,
								new OverwriteConfirmListener(this, entry));

						alert.setNegativeButton(R.string.option_abort,
								new AbortDialogListener(this));

						alert.show();
					}
				}
				break;
			case 1:
				if (fileId != null
						&& fileId.length() > 0
						&& fileName != null
						&& (fileName.toLowerCase().endsWith(".ispend") || fileName
								.toLowerCase().endsWith(".csv"))) {
					final AlertDialog.Builder alert = new AlertDialog.Builder(
							activity);

					alert.setTitle(R.string.title_restore_are_you_sure);

					alert.setIcon(android.R.drawable.ic_dialog_alert);

					final StringBuffer buffer = new StringBuffer();

					// Random integers are joined until there are at least six characters, then cut
					// to six: draws 48213 and 907 give "48213907" and the code "482139".
					final Random digit = new Random();

					while (buffer.length() < 6) {
						buffer.append(String.valueOf(Math.abs(digit.nextInt())));
					}
					final String validCode = buffer.substring(0, 6);

					final LinearLayout layout = new LinearLayout(activity);

					layout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					layout.setOrientation(LinearLayout.VERTICAL);

					final ListAdapter adapter;

					// A header or footer wrapper is removed so that the row view comes from the
					// real file adapter.
					if (activity.driveList.getAdapter() instanceof WrapperListAdapter) {
						adapter = ((WrapperListAdapter) activity.driveList
								.getAdapter()).getWrappedAdapter();
					} else {
						adapter = activity.driveList.getAdapter();
					}
					if (adapter != null) {
						// A fresh row view is built, not the one on screen, so it can be placed
						// inside the dialog.
						final View item = adapter
								.getView(this.position, null, null);

						ThemePack.resetTheme(item, true);

						layout.addView(item);

						final View line = new View(activity);

						line.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1));

						line.setBackgroundColor(Color.GRAY);

						layout.addView(line);
					}
					final TextView prompt = new TextView(activity);

					prompt.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					prompt.setText(String.format(
							activity.getString(R.string.message_restore_confirmation_code),
							validCode));

					prompt.setTextColor(Color.RED);

					layout.addView(prompt);

					final EditText editor = new EditText(activity);

					editor.setSingleLine();

					editor.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

					editor.setKeyListener(new NumericKeyListener(this));

					// The numeric key listener and a six-character limit match the length of the
					// code.
					editor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });

					editor.setOnEditorActionListener(new EnterKeyListener(this));

					layout.addView(editor);

					alert.setView(layout);

					// The typed text is checked against validCode only when Restore is pressed.
					alert.setPositiveButton(R.string.option_restore,
							new RestoreConfirmListener(this, editor,
									validCode, fileName));

					alert.setNegativeButton(R.string.option_cancel,
							new RestoreCancelListener(this));

					alert.show();
				} else {
					// Non-backup files get a format-error toast here, unlike case 0, which ignores
					// them quietly.
					activity.runOnUiThread(new DriveFormatErrorRunnable(this));
				}
				break;
			case 2:
				// The text dialog is created once and kept on the activity for later renames.
				if (activity.dialogHelper == null) {
					activity.dialogHelper = new TextInputDialog(activity, null);
				}
				activity.dialogHelper.promptWithText(activity
						.getText(R.string.title_file_rename), fileName,
						new RenameFileClickListener(this, fileName, fileId));
				break;
			case 3:
				final AlertDialog.Builder alert = new AlertDialog.Builder(
						activity);

				alert.setTitle(activity
						.getText(R.string.title_google_drive_delete_are_you_sure));

				alert.setIcon(android.R.drawable.ic_dialog_alert);

				final ListAdapter adapter;

				if (activity.driveList.getAdapter() instanceof WrapperListAdapter) {
					adapter = ((WrapperListAdapter) activity.driveList
							.getAdapter()).getWrappedAdapter();
				} else {
					adapter = activity.driveList.getAdapter();
				}
				if (adapter != null) {
					final View convertView = adapter.getView(
							this.position, null, null);

					ThemePack.resetTheme(convertView, true);

					alert.setView(convertView);
				}
				alert.setPositiveButton(R.string.option_delete,
						new FileIdClickListener(this, fileId));

				alert.setNegativeButton(R.string.option_cancel,
						new CancelDialogListener(this));

				alert.show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
		}
	}

	/**
	 * The folder path gets a trailing separator before comparing, so a sibling folder such as
	 * "backup2" doesn't count as inside "backup".
	 */
	private static boolean isInsideFolder(final File folder, final File file)
			throws IOException {
		final String folderPath = new File(folder.getPath()).getCanonicalPath();

		final String filePath = file.getCanonicalPath();

		return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath
				: folderPath + File.separator);
	}
}
