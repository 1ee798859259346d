package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.ispend.backup.BackupLauncher;

import java.io.File;

/**
 * Writes a backup of the database to the given file after the dialog is confirmed.
 */
final class BackupFileActionListener implements DialogInterface.OnClickListener {

    final BackupActivity activity;
    final int action;
    final File file;

    BackupFileActionListener(BackupActivity activity, int action, File file) {
        super();
        this.activity = activity;
        this.action = action;
        this.file = file;
    }

    /**
     * The button index is ignored. Only the action chosen at construction matters.
     */
    @Override
    public final void onClick(
        DialogInterface dialog,
        int which) {
        // Action 0 writes an .ispend backup and action 1 a CSV backup. Any other value does nothing.
        if (this.action == 0) {
            BackupLauncher.startBackup(this.activity, this.activity.dbHelper, this.file, this.activity);
        } else if (this.action == 1) {
            BackupLauncher.startCsvBackup(this.activity, this.activity.dbHelper, this.file, this.activity);
        }
    }
}
