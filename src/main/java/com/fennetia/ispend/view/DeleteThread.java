/*
 * Background thread that trashes one Drive file by id and drives the activity's progress dialog
 * through handler messages. what=1 opens the dialog with a deleting text, what=3 shows a toast and
 * what=2 closes it.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.ispend.R;

final class DeleteThread extends Thread {
	
	final DeleteTaskCallback owner;
	
	DeleteThread(DeleteTaskCallback owner) {
		
		this.owner = owner;
		
	}

	@Override
	public final void run() {
		
		Message msg;
		
		msg = new Message();
		msg.what = 1;
		msg.obj = owner.activity.getText(R.string.message_data_deleting);
		owner.activity.handler.sendMessage(msg);
		
		try {
			
			// On success a completion toast is posted and a list reload is requested; if this call
			// throws, both are skipped and the failure toast is posted.
			DriveClient.trashFile(owner.fileId);
			
			msg = new Message();
			msg.what = 3;
			msg.obj = owner.activity.getText(R.string.message_google_drive_delete_completed);
			msg.arg1 = Toast.LENGTH_LONG;
			owner.activity.handler.sendMessage(msg);
			
			GoogleDriveActivity.reloadList(owner.activity);
			
		} catch (Exception e) {

			Log.e("iSpend", e.getMessage(), e);
			
			msg = new Message();
			msg.what = 3;
			msg.obj = owner.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
			msg.arg1 = Toast.LENGTH_LONG;
			owner.activity.handler.sendMessage(msg);
			
		} finally {

			// Posted in finally so the dialog opened at the start is closed on both the success
			// and the failure path.
			owner.activity.handler.sendEmptyMessage(2);

		}
		
	}

}
