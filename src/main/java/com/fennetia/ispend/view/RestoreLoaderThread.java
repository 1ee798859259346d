/*
 * Worker thread that fills the restore screen's backup list and reports each stage to
 * RestoreActivity's handler, which RestoreMessageHandler consumes. The busy message always goes
 * first and the done message always goes last. Between them come the listing, or a null list and
 * an error text. The thread reads the list's adapter and calls the adapter's listFiles off the
 * handler's thread.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

import java.util.ArrayList;

/**
 * Lists the backup files off the main thread and reports through activity.handler: 1 busy, 0 the
 * list (null after a failure, followed by 3 with the error text), 2 done.
 */
final class RestoreLoaderThread extends Thread {

	final RestoreActivity activity;

	RestoreLoaderThread(RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(1);
		try {
			ListAdapter adapter = activity.list.getAdapter();
			// A list with header or footer views hands back a wrapper, so the real adapter is
			// taken from it before the type check.
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			// With any other adapter, no list message is posted, but the busy and done messages
			// still are.
			if (adapter instanceof BackupListAdapter) {
				BackupListAdapter backups = (BackupListAdapter) adapter;
				Message message = new Message();
				message.what = 0;
				message.obj = backups.listFiles(new ArrayList(), backups.directory);
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
			Message message = new Message();
			// The null list is sent before the error toast, so the handler empties the list before
			// the text appears.
			message.what = 0;
			message.obj = null;
			activity.handler.sendMessage(message);
			message = new Message();
			message.what = 3;
			message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
			message.arg1 = Toast.LENGTH_LONG;
			activity.handler.sendMessage(message);
		} finally {
			// Being in finally, this closes the busy dialog on both the success and failure paths.
			activity.handler.sendEmptyMessage(2);
		}
	}
}
