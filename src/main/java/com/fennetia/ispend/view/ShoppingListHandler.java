/*
 * Carries UI work for the shopping list screen onto the handler's thread, dispatching on
 * message.what: 0 applies a query to the list adapter, 1 opens a progress dialog, 2 closes it, and
 * 3 shows a toast. The progress dialog is held in an activity field, which lets a close find the
 * dialog an earlier open created.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

final class ShoppingListHandler extends Handler {
	final ShoppingListActivity activity;

	ShoppingListHandler(ShoppingListActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch(message.what) {
		case 0: { // SHOW
			// An obj that is not a ShoppingListQuery is passed on as null, and an adapter of any
			// other type ignores the message.
			ListAdapter adapter = null;
			if (this.activity.listView.getAdapter() instanceof WrapperListAdapter)
				adapter = ((WrapperListAdapter)this.activity.listView.getAdapter()).getWrappedAdapter();
			else
				adapter = this.activity.listView.getAdapter();
			// apply query
			if (adapter instanceof ShoppingListAdapter)
				((ShoppingListAdapter)adapter).applyQuery((message.obj instanceof ShoppingListQuery) ? 
					(ShoppingListQuery)message.obj : null);
		} break;
		case 1: { // SHOW_PROGRESS
			// Only one progress dialog exists at a time; another open is ignored until a close
			// clears the field. A CharSequence obj becomes the trimmed text, otherwise the loading
			// message is used.
			if (this.activity.progressDialog == null)
				this.activity.progressDialog = ProgressDialog.show(this.activity, null, 
					(message.obj instanceof CharSequence) ? String.valueOf(message.obj).trim() : this.activity.getText(R.string.message_data_loading), true);
		} break;
		case 2: { // CLOSE_PROGRESS
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.dismiss();
				this.activity.progressDialog = null;
			}
		} break;
		case 3: { // SHOW_TOAST
			// arg1 carries the toast duration, such as Toast.LENGTH_LONG, and obj is shown through
			// String.valueOf, so null shows as "null".
			Toast.makeText(this.activity, String.valueOf(message.obj), message.arg1).show();
		} break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
