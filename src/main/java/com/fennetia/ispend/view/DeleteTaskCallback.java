/*
 * Drive callback for deleting one file by its id. Once authorization succeeds it starts a
 * DeleteThread to do the work. Authorization failures and errors are reported by posting a what=3
 * message to the activity's handler, carrying the text and a long toast duration, so the toast
 * appears on the handler's thread.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.android.csv.DriveCallback;
import com.fennetia.ispend.R;

final class DeleteTaskCallback implements DriveCallback {
	
	final GoogleDriveActivity activity;
	
	final String fileId;
	
	DeleteTaskCallback(GoogleDriveActivity activity, String fileId) {
		
		this.activity = activity;
		this.fileId = fileId;
		
	}

	/**
	 * Nothing needs preparing before authorization.
	 */
	@Override
	public final void prepareAuth() {
		
	}

	@Override
	public final void onAuthSuccess() {
		
		new DeleteThread(this).start();
		
	}

	@Override
	public final void onAuthFailure() {
		
		Message msg = new Message();
		msg.what = 3;
		msg.obj = activity.getText(R.string.message_authorization_failed);
		msg.arg1 = Toast.LENGTH_LONG;
		activity.handler.sendMessage(msg);
		
	}

	@Override
	public final Activity getActivity() {

		return activity;

	}

	@Override
	public final void onError(Exception e) {
		
		Log.e("iSpend", e.getMessage(), e);
		
		Message msg = new Message();
		msg.what = 3;
		// The exception message follows the failure text on a new line; a null message shows as
		// the text "null".
		msg.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
		msg.arg1 = Toast.LENGTH_LONG;
		activity.handler.sendMessage(msg);
		
	}

}
