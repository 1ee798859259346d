package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.DownloadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Backs the database up to a file: file name and folder, format (.ispend or CSV) and target.
 */
public class BackupActivity extends ManagedActivity implements DownloadListener, Titled {

	DatabaseHelper dbHelper;

	File backupDir;

	/** The backup made for an upload to Google Drive; deleted once the upload ends. */
	File uploadTempFile;

	EditText filenameField;

	FilePicker filePicker;

	RadioGroup formatGroup;

	Spinner targetSpinner;

	@Override
	public final String getThemePack() {
		return "backup";
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.backup);
		dbHelper = new DatabaseHelper(this);
		backupDir = new File(DatabaseHelper.getDataDirectory(this), "backup");
		uploadTempFile = new File(DatabaseHelper.getDataDirectory(this), "upload.tmp");
		filenameField = (EditText) findViewById(R.id.backup_file_name);
		formatGroup = (RadioGroup) findViewById(R.id.backup_format);
		targetSpinner = (Spinner) findViewById(R.id.backup_target);
		targetSpinner.setAdapter(new BackupTargetAdapter(this, (byte) 0));
		filenameField.setText(new File(backupDir, "iSpend." + new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getPath());
		((Button) findViewById(R.id.option_browse)).setOnClickListener(new BackupBrowseClickListener(this));
		((Button) findViewById(R.id.option_backup)).setOnClickListener(new BackupStartClickListener(this));
		((Button) findViewById(R.id.option_back)).setOnClickListener(new BackupCloseClickListener(this));
	}

	/** Opens the file picker on the current file name; OK copies its path into the field. */
	final void browse() {
		filePicker = new FilePicker(this, new File(filenameField.getText().toString().trim()));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(filePicker);
		builder.setPositiveButton(R.string.option_ok, new BackupDialogListener(this));
		builder.setNegativeButton(R.string.option_cancel, new BackupNoOpClickListener(this));
		builder.show();
	}

	/**
	 * Checks that a format and a target are chosen and gives the file the format's extension. A local
	 * file is written after asking; for Google Drive the backup is uploaded after signing in.
	 */
	final void backup() {
		int format;
		if (formatGroup.getCheckedRadioButtonId() == R.id.backup_format_ispend) {
			format = 0;
		} else if (formatGroup.getCheckedRadioButtonId() == R.id.backup_format_csv) {
			format = 1;
		} else {
			runOnUiThread(new BackupFormatWarning(this));
			return;
		}
		Object target = targetSpinner.getSelectedItem();
		if (!(target instanceof Integer)) {
			runOnUiThread(new BackupTargetToast(this));
			return;
		}
		String extension = format == 0 ? ".ispend" : ".csv";
		String path = filenameField.getText().toString().trim();
		if (!path.toLowerCase().endsWith(extension)) {
			path = path + extension;
		}
		File file = new File(path);
		if ((Integer) target == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_backup_are_you_sure);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(file.getPath());
			builder.setPositiveButton(R.string.option_backup, new BackupFileActionListener(this, format, file));
			builder.setNegativeButton(R.string.option_cancel, new BackupNoOpClickListener(this));
			builder.show();
		} else if ((Integer) target == 1) {
			DriveClient.authenticate(new BackupCallback(this, file, format),
					getString(R.string.drive_client_id), getString(R.string.drive_client_secret), false);
		}
	}

	@Override
	public final boolean onPeriodChanged() {
		return true;
	}

	/** A new backup file: the restore list reloads (event 3). */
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
		dbHelper.close();
	}
}
