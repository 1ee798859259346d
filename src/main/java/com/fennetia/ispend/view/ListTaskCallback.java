/*
 * Drive callback for loading the file list. On authorization success it starts a ListThread. On
 * authorization failure or error it posts what=0 with a null obj, then a what=3 long toast giving
 * the reason.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.android.csv.DriveCallback;
import com.fennetia.ispend.R;

final class ListTaskCallback implements DriveCallback {
	
	final GoogleDriveActivity activity;
	
	ListTaskCallback(GoogleDriveActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public final void prepareAuth() {
		
	}

	@Override
	public final void onAuthSuccess() {

		new ListThread(this).start();
		
	}

	@Override
	public final void onAuthFailure() {
		
		Message msg = new Message();
		// what=0 with a null obj marks a list that could not be loaded; onError and ListThread's
		// failure path send the same pair of messages.
		msg.what = 0;
		msg.obj = null;
		activity.handler.sendMessage(msg);
		
		msg = new Message();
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
		msg.what = 0;
		msg.obj = null;
		activity.handler.sendMessage(msg);
		
		msg = new Message();
		msg.what = 3;
		msg.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
		msg.arg1 = Toast.LENGTH_LONG;
		activity.handler.sendMessage(msg);
		
	}

}
