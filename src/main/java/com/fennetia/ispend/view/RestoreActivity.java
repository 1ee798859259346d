/*
 * Lists backup files from a backup folder under the app data directory and offers actions on a
 * chosen file. onCreate sets up the list, its themed divider and an adapter over that folder, then
 * starts a loader thread. The same kind of thread is started again whenever the application
 * delivers an event to this activity as a listener. Tapping a file opens a menu whose choice is
 * handled by RestoreItemActionListener, and the database helper lives from onCreate to onDestroy.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetia.android.core.Event;
import com.fennetia.android.core.Listener;
import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;

public class RestoreActivity extends ManagedActivity implements AdapterView.OnItemClickListener, Listener, Titled {
	ListView list;
	LinearLayout layoutNoItem;
	LinearLayout layoutRetry;
	private Button buttonRetry;
	private TextView noteText;
	
	TextInputDialog popup;
	ProgressDialog progress;
	
	DatabaseHelper databaseHelper;
	private File dataDir;
	private File backupDir;
	
	Handler handler = new RestoreMessageHandler(this);
	
	/**
	 * Each call starts a new RestoreLoaderThread for this activity; onCreate calls this once, and
	 * onEvent calls it on every application event.
	 */
	final void onPeriodChanged() {
		Thread thread = new RestoreLoaderThread(this);
		thread.start();
	}

	@Override
	public final void onEvent(Event event) {
		// Every event triggers a reload, whatever it carries.
		onPeriodChanged();
	}

	@Override
	public final String getThemePack() {
		return("restore");
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		databaseHelper = new DatabaseHelper(this);
		dataDir = DatabaseHelper.getDataDirectory(this);
		backupDir = new File(dataDir, "backup");
		setContentView(R.layout.restore);
		list = (ListView) findViewById(R.id.restore_list);
		layoutNoItem = (LinearLayout) findViewById(R.id.restore_no_item);
		layoutRetry = (LinearLayout) findViewById(R.id.restore_retry);
		buttonRetry = (Button) findViewById(R.id.option_retry);
		noteText = (TextView) findViewById(R.id.note_restore);

		// The divider is rebuilt from the theme value only when one is set; its height is forced
		// to 1 either way.
		String theme = ThemePack.getThemeValue("restore", "base_separator_background");
		if (theme != null && theme.trim().length() > 0) {
			Drawable divider = ThemePack.createDrawable(list.getDivider(), theme);
			list.setDivider(divider);
		}
		list.setDividerHeight(1);

		list.setOnItemClickListener(this);
		buttonRetry.setOnClickListener(new RestoreRefreshListener(this));

		// The adapter is bound to the backup folder, and its observer is registered before the
		// first notifyDataSetChanged so that this notification reaches it.
		BackupListAdapter adapter = new BackupListAdapter(this, backupDir);
		adapter.registerDataSetObserver(new RestoreDataObserver(this));
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// The note fills the string's format placeholder with the folder's absolute path.
		noteText.setText(
				String.format(getString(R.string.note_restore), backupDir.getAbsolutePath()));

		onPeriodChanged();

		// Registers only when the application is a ManagedApplication; onDestroy removes the
		// listener under the same check.
		Application application = getApplication();
		if (application instanceof ManagedApplication)
			((ManagedApplication) application).addListener(this, 3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Application application = getApplication();
		if (application instanceof ManagedApplication)
			((ManagedApplication) application).removeListener(this);
		
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, final View view, int position, long id) {
		// List positions include header rows, so the header count is subtracted to get the index
		// passed to the action listener; with one header, position 3 becomes index 2. The item
		// itself is read using the raw position.
		int index = position
				- (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);
		Object object = parent.getItemAtPosition(position);
		if (object instanceof File) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Choices are listed as restore, upload, rename and delete, so the listener receives 0
			// to 3 in that order, along with the tapped file and its index.
			builder.setItems(new CharSequence[] {
					getText(R.string.option_restore),
					getText(R.string.option_google_drive_upload),
					getText(R.string.option_rename),
					getText(R.string.option_delete)
					},
					new RestoreItemActionListener(this, index, object));
			builder.setNegativeButton(R.string.option_negative, new RestoreNoOpListener(this));
			builder.show();
		}
	}
}
