/*
 * Background thread that performs one Drive rename from sourceName to targetName. It opens a
 * renaming progress dialog with what=1, posts a result toast with what=3 and closes the dialog
 * with what=2 in finally.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.ispend.R;

final class RenameThread extends Thread {
	
	final RenameTaskCallback owner;
	
	RenameThread(RenameTaskCallback owner) {
		
		this.owner = owner;
		
	}

	@Override
	public final void run() {
		
		Message msg;

		msg = new Message();
		msg.what = 1;
		msg.obj = owner.activity.getText(R.string.message_data_renaming);
		owner.activity.handler.sendMessage(msg);
		
		try {
			
			// If this call throws, the success toast and the list reload are skipped and the
			// failure toast is posted instead.
			DriveClient.renameFile(owner.sourceName, owner.targetName);
			
			msg = new Message();
			msg.what = 3;
			msg.obj = owner.activity.getText(R.string.message_file_rename_completed);
			msg.arg1 = Toast.LENGTH_LONG;
			owner.activity.handler.sendMessage(msg);
			
			// The reload is requested only after the success toast has been queued.
			GoogleDriveActivity.reloadList(owner.activity);
			
		} catch (Exception e) {

			Log.e("iSpend", e.getMessage(), e);
			
			msg = new Message();
			msg.what = 3;
			msg.obj = owner.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
			msg.arg1 = Toast.LENGTH_LONG;
			owner.activity.handler.sendMessage(msg);
			
		} finally {

			// Runs on both paths so the dialog opened at the start is closed.
			owner.activity.handler.sendEmptyMessage(2);

		}
		
	}

}
