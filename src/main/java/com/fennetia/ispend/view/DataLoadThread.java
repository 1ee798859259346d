/*
 * Loads the schedule list on a background thread and reports to the activity's handler with
 * numbered messages, which ScheduleListHandler turns into UI work. Message 1 comes first and 2
 * always comes last from the finally block, so the load is bracketed by the progress dialog. A
 * successful load sends 0 with the filled query.
 */
package com.fennetia.ispend.view;

import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

final class DataLoadThread extends Thread {

    final ScheduleListActivity activity;

    DataLoadThread(ScheduleListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message;
        ListAdapter adapter;

        activity.handler.sendEmptyMessage(1);

        try {
            // Unwraps a wrapping adapter so the type check below sees the schedule adapter itself.
            if (activity.listView.getAdapter() instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) activity.listView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = activity.listView.getAdapter();
            }

            if (adapter instanceof ScheduleListAdapter) {
                message = new Message();
                message.what = 0;
                message.obj = ((ScheduleListAdapter) adapter).loadQuery(new ScheduleQuery());
                activity.handler.sendMessage(message);
            }
        } catch (Exception e) {
            // On failure, 0 carries null so the adapter invalidates and the retry view appears,
            // then 3 carries the error text and toast length.
            Log.e("iSpend", e.getMessage(), e);

            message = new Message();
            message.what = 0;
            message.obj = null;
            activity.handler.sendMessage(message);

            message = new Message();
            message.what = 3;
            message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
            message.arg1 = Toast.LENGTH_LONG;
            activity.handler.sendMessage(message);
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }

}
