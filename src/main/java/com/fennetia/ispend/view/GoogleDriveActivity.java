package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fennetia.android.csv.DriveCallback;
import com.fennetia.android.csv.DriveClient;
import com.fennetia.android.view.CancelableSpinner;
import com.fennetia.android.view.SpinnerClickInterceptor;
import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.DownloadListener;

import java.io.File;

import org.json.JSONObject;

/**
 * The backups on Google Drive: the .ispend and .csv files of the Drive folder "iSpend" with title,
 * modified date and size, under the signed-in account. A tapped file can be downloaded into the
 * local backup folder, restored, renamed or deleted; the account row signs in again.
 */
public class GoogleDriveActivity extends ManagedActivity implements DownloadListener,
		AdapterView.OnItemClickListener, SpinnerClickInterceptor, Titled {

	Handler handler = new DriveMessageHandler(this);

	ProgressDialog progressDialog;

	CancelableSpinner accountSpinner;

	ListView driveList;

	View noItemView;

	View retryView;

	TextInputDialog dialogHelper;

	DatabaseHelper database;

	/** The local backup folder that downloads go to. */
	File backupFile;

	/** Where a file to restore is downloaded first; deleted once the restore ends. */
	File backupTempFile;

	/** Signs in when needed, then lists the files. */
	static void reloadList(GoogleDriveActivity activity) {
		authenticate(new ListTaskCallback(activity), activity, false);
	}

	static void deleteDriveFile(GoogleDriveActivity activity, String fileId) {
		authenticate(new DeleteTaskCallback(activity, fileId), activity, false);
	}

	static void renameDriveFile(GoogleDriveActivity activity, String fileId, String newTitle) {
		authenticate(new RenameTaskCallback(activity, fileId, newTitle), activity, false);
	}

	/** Signs in with the app's client id and secret; force drops the stored account first. */
	private static void authenticate(DriveCallback callback, GoogleDriveActivity activity, boolean force) {
		DriveClient.authenticate(callback, activity.getString(R.string.drive_client_id),
				activity.getString(R.string.drive_client_secret), force);
	}

	final void refreshFileList() {
		reloadList(this);
	}

	@Override
	public final String getThemePack() {
		return "google_drive";
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.google_drive);
		database = new DatabaseHelper(this);
		backupFile = new File(DatabaseHelper.getDataDirectory(this), "backup");
		backupTempFile = new File(DatabaseHelper.getDataDirectory(this), "google_drive.tmp");
		accountSpinner = (CancelableSpinner) findViewById(R.id.google_drive_account);
		accountSpinner.setAdapter(new AccountNameAdapter(this));
		accountSpinner.setClickInterceptor(this);
		driveList = (ListView) findViewById(R.id.google_drive_list);
		noItemView = findViewById(R.id.google_drive_no_item);
		retryView = findViewById(R.id.google_drive_retry);
		String styles = ThemePack.getThemeValue("google_drive", "base_separator_background");
		if (styles != null && styles.trim().length() > 0) {
			Drawable divider = ThemePack.createDrawable(driveList.getDivider(), styles);
			driveList.setDivider(divider);
		}
		driveList.setDividerHeight(1);
		DriveFileAdapter adapter = new DriveFileAdapter(this);
		adapter.registerDataSetObserver(new AdapterStateObserver(this));
		driveList.setAdapter(adapter);
		driveList.setOnItemClickListener(this);
		((Button) findViewById(R.id.option_retry)).setOnClickListener(new DriveRefreshListener(this));
		((Button) findViewById(R.id.option_back)).setOnClickListener(new CloseActivityListener(this));
		refreshFileList();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object entry = parent.getItemAtPosition(position);
		if (entry instanceof JSONObject) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new CharSequence[] {
					getText(R.string.option_google_drive_download),
					getText(R.string.option_restore),
					getText(R.string.option_rename),
					getText(R.string.option_delete) },
					new DriveItemActionListener(this, entry, position));
			builder.setNegativeButton(R.string.option_negative, new NoOpActivityClickListener(this));
			builder.show();
		}
	}

	/** The account spinner's only row: sign in again, which may pick another account. */
	@Override
	public final boolean handleClick(CancelableSpinner spinner, DialogInterface dialog, int which) {
		dialog.dismiss();
		authenticate(new ListTaskCallback(this), this, true);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded for the rename prompt's voice input.
		if (dialogHelper != null) {
			dialogHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final boolean onPeriodChanged() {
		return true;
	}

	/** A file downloaded into the backup folder: the local backup list reloads (event 3). */
	@Override
	public final void onSuccess() {
		Application application = getApplication();
		if (application instanceof ManagedApplication) {
			((ManagedApplication) application).dispatchEvent(3);
		}
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onComplete() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}
}
