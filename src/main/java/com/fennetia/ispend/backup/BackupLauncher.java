package com.fennetia.ispend.backup;

import android.app.Activity;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.ispend.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Starts every backup and restore of the whole database. The progress dialogs are built on the UI
 * thread, so each job is posted there; callers may be on any thread. A null listener is allowed.
 */
public final class BackupLauncher {

	/**
	 * The CSV header: one column per table column, named table.column. Each table fills only its own
	 * range: category 0-5, currency 6-10, spend 11-18, schedule 19-30, shopping 31-33.
	 */
	public static final String[] COLUMN_NAMES = {
		"category._id", "category.parent", "category.name", "category.tag", "category.note", "category.modify_ts",
		"currency._id", "currency.name", "currency.base", "currency.rate", "currency.modify_ts",
		"spend._id", "spend.category", "spend.item", "spend.date", "spend.currency", "spend.amount", "spend.note", "spend.modify_ts",
		"schedule._id", "schedule.category", "schedule.item", "schedule.date", "schedule.currency", "schedule.amount", "schedule.note",
		"schedule.frequency_type", "schedule.frequency_interval", "schedule.frequency_times", "schedule.invoked", "schedule.modify_ts",
		"shopping._id", "shopping.item", "shopping.modify_ts"
	};

	private BackupLauncher() {
	}

	/** Writes the .ispend archive (db.xml and the pictures) to file. */
	public static void startBackup(Activity activity, DatabaseHelper db, File file, DownloadListener listener) {
		activity.runOnUiThread(new BackupRunnable(listener, activity, db, file));
	}

	/** Writes the CSV backup to file. */
	public static void startCsvBackup(Activity activity, DatabaseHelper db, File file, DownloadListener listener) {
		activity.runOnUiThread(new BackupLauncher2(listener, activity, db, file));
	}

	/** Replaces the tables and pictures with the contents of an .ispend archive. */
	public static void startRestore(Activity activity, DatabaseHelper db, File file, DownloadListener listener) {
		activity.runOnUiThread(new RestoreTask(listener, activity, file, db));
	}

	/** Replaces the tables with the rows of a CSV backup. */
	public static void startCsvRestore(Activity activity, DatabaseHelper db, File file, DownloadListener listener) {
		activity.runOnUiThread(new CsvRestoreTask(listener, activity, file, db));
	}

	/**
	 * Signs in when needed, then uploads archive into the Drive folder "iSpend" under title; the
	 * folder is created when missing.
	 */
	public static void backupToDrive(Activity activity, String title, File archive, DownloadListener listener) {
		DriveClient.authenticate(new DriveUploadCallback(activity, listener, archive, title),
				activity.getString(R.string.drive_client_id), activity.getString(R.string.drive_client_secret), false);
	}

	/** Signs in when needed, then downloads the Drive file described by metadata to target. */
	public static void downloadFromDrive(Activity activity, JSONObject metadata, File target, DownloadListener listener) {
		DriveClient.authenticate(new DriveDownloadCallback(activity, listener, metadata, target),
				activity.getString(R.string.drive_client_id), activity.getString(R.string.drive_client_secret), false);
	}
}
