/*
 * Handles the Overwrite button: it downloads the Drive entry over the existing local file.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import java.io.File;

import org.json.JSONObject;

final class OverwriteConfirmListener implements DialogInterface.OnClickListener {
	final DriveItemActionListener parent;

	final File file;

	OverwriteConfirmListener(final DriveItemActionListener initParent,
			final File initFile) {
		super();

		this.parent = initParent;

		this.file = initFile;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The activity serves as both context and download listener, as in the first-time download
		// path.
		com.fennetia.ispend.backup.BackupLauncher.downloadFromDrive(parent.activity,
				(JSONObject) parent.entry, file, parent.activity);
	}
}
