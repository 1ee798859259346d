/*
 * Confirm-button handler for the full-backup prompt. It builds a rescue file name from the current
 * time under the backup folder of the app's data directory, then passes that file and the
 * activity's database helper to BackupLauncher. Any failure is logged and shown in a long toast
 * after the operation-failed text.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.backup.BackupLauncher;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class BackupConfirmClickListener implements DialogInterface.OnClickListener {

	final BackupTapClickListener tapClickListener;

	BackupConfirmClickListener(BackupTapClickListener tapClickListener) {
		this.tapClickListener = tapClickListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy.dd.MM.ss_HH.mm.ss");
			File tempDirectory = DatabaseHelper.getDataDirectory(this.tapClickListener.activity);

			// wait until the time stamp gives a file name not yet taken
			File rescuePath;
			// Each pass builds the name from the clock and sleeps one second before checking it,
			// so even a free name costs at least one second. A name that is already taken is
			// retried with the later time.
			while (true) {
				rescuePath = new File(new File(tempDirectory,
						"backup"), "rescue."
						+ dateFormat.format(
								new Date(System.currentTimeMillis()))
						+ ".ispend");
				Thread.sleep(1000);
				if (!rescuePath.exists()) {
					break;
				}
			}

			BackupLauncher.startBackup(this.tapClickListener.activity, this.tapClickListener.activity.dbHelper, rescuePath, null);
		} catch (Exception ex) {
			Log.e("iSpend", ex.getMessage(), ex);
			Toast.makeText(this.tapClickListener.activity,
					this.tapClickListener.activity.getText(R.string.message_operation_failed) + "\n"
							+ ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
