/*
 * Prompts for the schedule's item name through a TextInputDialog kept in the activity's
 * resultHandler. The confirmed text goes to ItemPickerSelectListener.
 */
package com.fennetia.ispend.view;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.ispend.R;

final class ItemPickerClickListener implements View.OnClickListener {
    final ScheduleActivity activity;

    ItemPickerClickListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        try {
            // The dialog is created lazily with the activity's database, "schedule", "item" and
            // 10, then reused on later clicks. resultHandler is also used by the note picker, so
            // whichever picker creates it first fixes these arguments.
            if (activity.resultHandler == null) {
                activity.resultHandler = new TextInputDialog(
                        activity, activity.dbHelper.getDatabase(),
                        "schedule","item", 10);
            }
            activity.resultHandler.promptWithEditText(
                    activity.getText(R.string.schedule_item),
                    activity.itemText, new ItemPickerSelectListener(
                            this));
        } catch (Exception e) {
            // Failures are logged and also shown to the user in a long toast.
            Log.e("iSpend", e.getMessage(), e);
            Toast.makeText(activity, activity.getText(
                    R.string.message_operation_failed) + "\n" + e
                    .getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
