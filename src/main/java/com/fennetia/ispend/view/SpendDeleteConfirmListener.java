/*
 * Positive button of the delete prompt built by SpendItemDialogListener. It reads the activity and
 * the record from that menu listener. It deletes the spend row by id, then the file named id plus
 * ".png" in spendFile, shows a toast, and dispatches application event 2.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.SpendRecord;

import java.io.File;

/**
 * Deletes the spend row of the list's row menu, then its picture file, and reloads the list.
 */
final class SpendDeleteConfirmListener implements DialogInterface.OnClickListener {

	final SpendItemDialogListener menuListener;

	SpendDeleteConfirmListener(SpendItemDialogListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SpendListActivity activity = menuListener.activity;
		try {
			// The cast needs the menu item to be a SpendRecord; a ClassCastException ends in the
			// catch below.
			String id = ((SpendRecord) menuListener.item).getId();
			activity.dbHelper.getDatabase().delete("spend", "_id=?", new String[] { id });
			// File.delete returns false rather than throwing when there is no picture, so spends
			// without one still delete cleanly.
			new File(activity.spendFile, id + ".png").delete();
			Toast.makeText(activity, R.string.message_spend_delete_completed, Toast.LENGTH_LONG).show();
			((ManagedApplication) activity.getApplication()).dispatchEvent(2);
		} catch (Exception e) {
			// A failure at any step is logged and shown as a long toast, and the event is not
			// dispatched.
			Log.e("iSpend", e.getMessage(), e);
			Toast.makeText(activity, activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

}
