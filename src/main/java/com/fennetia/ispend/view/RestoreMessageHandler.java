/*
 * Applies RestoreLoaderThread's messages to RestoreActivity on the thread whose looper created
 * this handler. The activity's progress field is the one piece of shared state. Message 1 sets it
 * and message 2 clears it, so a 1 must be matched by a 2.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

import java.util.List;

/**
 * Handles worker messages for RestoreActivity: 0 list loaded, 1 and 2 open and close the busy
 * dialog, 3 toast (text in obj, duration in arg1).
 */
final class RestoreMessageHandler extends Handler {

	final RestoreActivity activity;

	RestoreMessageHandler(RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The adapter may sit inside a header or footer wrapper, so it is unwrapped first.
			ListAdapter adapter = activity.list.getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			// Any obj that is not a List, such as the null sent after a failure, reaches setItems
			// as null.
			if (adapter instanceof BackupListAdapter) {
				((BackupListAdapter) adapter).setItems(msg.obj instanceof List ? (List) msg.obj : null);
			}
			break;
		case 1:
			// The null check keeps a repeated busy message from stacking a second dialog.
			if (activity.progress == null) {
				activity.progress = ProgressDialog.show(activity, null, activity.getText(R.string.message_data_loading), true);
			}
			break;
		case 2:
			if (activity.progress != null) {
				activity.progress.dismiss();
				// Clearing the field lets the next busy message open a fresh dialog.
				activity.progress = null;
			}
			break;
		case 3:
			// String.valueOf turns a null obj into "null" instead of throwing.
			Toast.makeText(activity, String.valueOf(msg.obj), msg.arg1).show();
			break;
		}
		super.handleMessage(msg);
	}
}
