/*
 * Carries out the numbered messages that DataLoadThread sends, on the thread whose looper this
 * handler was created on. Message 0 applies a loaded query to the schedule adapter, 1 shows a
 * progress dialog, 2 dismisses it, and 3 shows a toast with the given text and length.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

final class ScheduleListHandler extends Handler {

    final ScheduleListActivity activity;

    ScheduleListHandler(ScheduleListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        ListAdapter adapter;
        switch (message.what) {
            case 0:
                if (activity.listView.getAdapter() instanceof WrapperListAdapter) {
                    adapter = ((WrapperListAdapter) activity.listView.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = activity.listView.getAdapter();
                }
                if (adapter instanceof ScheduleListAdapter) {
                    ((ScheduleListAdapter) adapter).applyQuery(message.obj instanceof ScheduleQuery ? (ScheduleQuery) message.obj : null);
                }
                break;
            case 1:
                // A second 1 while a dialog is open is ignored, so only one dialog exists at a
                // time.
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(activity, null, message.obj instanceof CharSequence ? String.valueOf(message.obj).trim() : activity.getText(R.string.message_data_loading), true);
                }

                break;
            case 2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }

                break;
            case 3:
                Toast.makeText(activity, String.valueOf(message.obj), message.arg1).show();

                break;
        }

        super.handleMessage(message);
    }

}
