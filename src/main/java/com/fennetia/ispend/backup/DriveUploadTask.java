/*
 * Background thread that uploads the archive to Google Drive. It finds or creates a folder titled
 * iSpend, works out the upload title and MIME type, then calls DriveClient.uploadFile with a
 * DriveProgressListener. Every dialog and toast change is posted to the UI thread. On success it
 * fills the bar, may show a toast and calls onSuccess; on any exception it shows a toast and calls
 * onFailure. In either case it posts DismissDialogRunnable last.
 */
package com.fennetia.ispend.backup;

import android.util.Log;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.android.view.PercentProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

final class DriveUploadTask extends Thread {
	final DriveUploadStarter starter;
	final PercentProgressDialog dialog;

	DriveUploadTask(DriveUploadStarter starter, PercentProgressDialog dialog) {
		this.starter = starter; this.dialog = dialog;
	}

	@Override
	public final void run() {
		try {
			// The search takes the first result that has an id. A null reply, an items value that
			// is not an array, or items without ids all leave folderId null.
			final String query = "trashed!=true and mimeType='application/vnd.google-apps.folder' and title='iSpend'";
			JSONObject folderList = DriveClient.searchFiles(query);
			String folderId = null;
			if ( folderList != null ) {
				Object list = folderList.get("items");
				if ( list instanceof JSONArray ) {
					JSONArray folders = (JSONArray)list;
					for( int i = 0; i < folders.length(); i++ ) {
						Object item = folders.get(i);
						if ( item instanceof JSONObject ) {
							JSONObject folderData = (JSONObject)item;
							if ( ! folderData.isNull("id") ) {
								folderId = folderData.getString("id");
								break;
							}
						}
					}
				}
			}
			// With no usable folder found, one is created; if its reply has no id, folderId stays
			// null and is still passed on as the single parent entry.
			if ( folderId == null ) {
				final String name = "iSpend";
				JSONObject folderData = DriveClient.createFolder(name);
				if ( ! folderData.isNull("id") ) {
					folderId = folderData.getString("id");
				}
			}

			final String title, mimeType;
			{
				String value;
				// The title falls back to the archive file name and is trimmed, and the type comes
				// from the lowercased extension. For example, "Backup.ISPEND " trims to
				// "Backup.ISPEND" and maps to application/ispend, "data.csv" maps to text/csv, and
				// anything else maps to application/x-unknown.
				value = this.starter.callback.title != null ? this.starter.callback.title : this.starter.callback.archive.getName();
				title = value.trim();
				if ( this.starter.callback.mimeType != null ) {
					value = this.starter.callback.mimeType;
				} else if ( title.toLowerCase().endsWith(".ispend") ) {
					value = "application/ispend";
				} else if ( title.toLowerCase().endsWith(".csv") ) {
					value = "text/csv";
				} else {
					value = "application/x-unknown";
				}
				mimeType = value.trim();
			}

			final String[] folders = new String[] { folderId };
			DriveClient.uploadFile(mimeType, title, folders, this.starter.callback.archive, new DriveProgressListener(this));

			// Reached only after uploadFile returns without throwing; the completion toast then
			// appears only when there is no listener or onPeriodChanged returns true.
			this.starter.callback.activity.runOnUiThread(new DriveUploadProgressReset(this));
	
			if ( this.starter.callback.listener == null || this.starter.callback.listener.onPeriodChanged() ) {
				this.starter.callback.activity.runOnUiThread(new DriveUploadCompletedToast(this));
			}

			if ( this.starter.callback.listener != null ) {
				this.starter.callback.listener.onSuccess();
			}
		} catch ( Exception e ) {
			// onFailure sits in a finally block so the listener hears of the failure even if
			// logging or posting the toast throws.
			try {
				Log.e("iSpend", e.getMessage(), e);
				if ( this.starter.callback.listener != null ) {
					DownloadListener current = this.starter.callback.listener;
				}
				this.starter.callback.activity.runOnUiThread(new DriveUploadFailedToast(this, e));
			} finally {
				if ( this.starter.callback.listener != null ) {
					this.starter.callback.listener.onFailure();
				}
			}
		} finally {
			// Posted on both the success and failure paths, after the listener callbacks.
			this.starter.callback.activity.runOnUiThread(new DismissDialogRunnable(this));
		}
	}
}
