/*
 * Drive callback that carries the source and target for one rename. After authorization succeeds
 * it starts a RenameThread, which reads both fields. Authorization failures and errors post a
 * what=3 long toast to the activity's handler with the failure text.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.android.csv.DriveCallback;
import com.fennetia.ispend.R;

final class RenameTaskCallback implements DriveCallback {
	
	final GoogleDriveActivity activity;
	
	final String sourceName;
	
	final String targetName;
	
	RenameTaskCallback(GoogleDriveActivity activity, String sourceName, String targetName) {
		
		this.activity = activity;
		this.sourceName = sourceName;
		this.targetName = targetName;
		
	}

	/**
	 * No work is needed before authorization.
	 */
	@Override
	public final void prepareAuth() {
		
	}

	@Override
	public final void onAuthSuccess() {
		
		new RenameThread(this).start();
		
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
		// The exception message is appended on its own line after the generic failure text.
		msg.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
		msg.arg1 = Toast.LENGTH_LONG;
		activity.handler.sendMessage(msg);
		
	}

}
