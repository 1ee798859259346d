/*
 * Background thread that runs the category query and posts its outcome to the activity handler. It
 * always sends message 1 first and message 2 last, and in between the result goes out as message
 * 0. On failure it sends message 0 with a null result, then an error message 3.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListAdapter;

import com.fennetia.android.view.ExpandableAdapterWrapper;
import com.fennetia.ispend.R;

final class CategoryListLoaderThread extends Thread {

    final CategoryListActivity activity;

    CategoryListLoaderThread(CategoryListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Sent before any work, so the handler always gets a 1 before the matching 2 from the
        // finally block.
        activity.handler.sendEmptyMessage(1);
        try {
            ExpandableListAdapter adapter;
            // The list may hold the wrapper from CategoryListAdapterWrapper, so it is unwrapped to
            // reach the real adapter.
            if (activity.listView.getExpandableListAdapter() instanceof ExpandableAdapterWrapper) {
                adapter = ((ExpandableAdapterWrapper)activity.listView.getExpandableListAdapter())
                    .getDelegate();
            } else {
                adapter = activity.listView.getExpandableListAdapter();
            }
        
            // If the adapter is some other type, no message 0 is sent, only 1 and 2.
            if (adapter instanceof CategoryExpandableAdapter) {
                CategoryExpandableAdapter listAdapter = (CategoryExpandableAdapter)adapter;

                CategoryQuery2 categoryQuery = new CategoryQuery2();

                Message message = new Message();
                message.what = 0;
                // applyQuery runs on this thread, and its result goes to the handler to be applied
                // on the handler's thread.
                message.obj = listAdapter.applyQuery(categoryQuery);
                activity.handler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            Message message = new Message();
            message.what = 0;
            // A null result is still sent, so the handler sees a message 0 on failure as well as
            // on success.
            message.obj = null;
            activity.handler.sendMessage(message);
            message = new Message();
            message.what = 3;
            message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
            message.arg1 = 1;
            activity.handler.sendMessage(message);
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
