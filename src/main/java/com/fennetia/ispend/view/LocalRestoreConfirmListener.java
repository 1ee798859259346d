package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.ispend.backup.BackupLauncher;

/**
 * Restores the database from the chosen local backup: .ispend archives and CSV files each by
 * their own restore.
 */
final class LocalRestoreConfirmListener implements DialogInterface.OnClickListener {

	final RestoreItemActionListener owner;

	LocalRestoreConfirmListener(RestoreItemActionListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.file.getName().toLowerCase().endsWith(".ispend")) {
			BackupLauncher.startRestore(owner.activity, owner.activity.databaseHelper, owner.file, null);
		} else {
			BackupLauncher.startCsvRestore(owner.activity, owner.activity.databaseHelper, owner.file, null);
		}
	}
}
