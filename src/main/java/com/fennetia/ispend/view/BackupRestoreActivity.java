/*
 * Hub screen whose three buttons each start another activity through a shared open listener, one
 * per target class, while the back button closes it through its own listener.
 */
package com.fennetia.ispend.view;

import android.os.Bundle;
import android.widget.Button;

import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;

/**
 * The backup/restore hub: opens the backup screen and the list of local backups.
 */
public class BackupRestoreActivity extends ManagedActivity implements Titled {

	@Override
	public final String getThemePack() {
		return "backup_restore";
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null and fail on setOnClickListener.
		setContentView(R.layout.backup_restore);
		((Button) findViewById(R.id.backup_restore_backup)).setOnClickListener(new BackupRestoreOpenListener(this, BackupActivity.class));
		((Button) findViewById(R.id.backup_restore_restore)).setOnClickListener(new BackupRestoreOpenListener(this, RestoreActivity.class));
		((Button) findViewById(R.id.backup_restore_google_drive)).setOnClickListener(new BackupRestoreOpenListener(this, GoogleDriveActivity.class));
		((Button) findViewById(R.id.option_back)).setOnClickListener(new BackupRestoreCloseListener(this));
	}
}
