/*
 * Background thread that reloads the shopping list. It unwraps the list adapter if a
 * WrapperListAdapter such as a header adapter surrounds it, runs the adapter's query off the UI
 * thread and posts the ShoppingListQuery to the activity handler as message 0. Message 1 is sent
 * before the work and message 2 always after it. If the adapter is not a ShoppingListAdapter, only
 * messages 1 and 2 are sent.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

final class ShoppingListLoader extends Thread {

	final ShoppingListActivity activity;

	ShoppingListLoader(ShoppingListActivity activity) {
		super();
		this.activity = activity;
	} // ShoppingListLoader

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(1);
		try {
			// do data access
			ListAdapter listAdapter;
			if (activity.listView.getAdapter() instanceof WrapperListAdapter)
				listAdapter = ((WrapperListAdapter) activity.listView
						.getAdapter()).getWrappedAdapter();
			else
				listAdapter = activity.listView.getAdapter();
			if (listAdapter instanceof ShoppingListAdapter) {
				// if it is ShoppingListAdapter, requery cursor
				ShoppingListAdapter adapter = (ShoppingListAdapter) listAdapter;
				ShoppingListQuery query = new ShoppingListQuery();
				query = adapter.query(query);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = query;
				activity.handler.sendMessage(msg);
			} // if
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
			// On failure the handler still gets message 0, with a null query, and then message 3
			// with the error text and arg1 set to 1.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = null;
			activity.handler.sendMessage(msg);
			msg = new Message();
			msg.what = 3;
			msg.obj = activity.getText(R.string.message_operation_failed) + "\n"
					+ e.getMessage();
			msg.arg1 = 1;
			activity.handler.sendMessage(msg);
		} finally {
			activity.handler.sendEmptyMessage(2);
		} // try
	} // run

} // ShoppingListLoader
