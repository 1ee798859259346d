/*
 * Prompts for the schedule's note through the activity's shared TextInputDialog. The confirmed
 * text goes to NotePickerOkListener.
 */
package com.fennetia.ispend.view;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.ispend.R;

final class NotePickerClickListener implements View.OnClickListener {
    final ScheduleActivity activity;

    NotePickerClickListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        try {
            // Created lazily with null for the two middle arguments. Because resultHandler is
            // shared with the item picker, a dialog that picker already created is reused with its
            // own arguments.
            if (activity.resultHandler == null)
            {
                activity.resultHandler = new TextInputDialog(
                        activity, activity.dbHelper.getDatabase(), null, null, 10);
            }
            activity.resultHandler.promptWithEditText(
                    activity.getText(R.string.schedule_note),
                    activity.noteText, new NotePickerOkListener(this));
        } catch (Exception e) {
            // Failures are logged and also shown to the user in a long toast.
            Log.e("iSpend", e.getMessage(), e);
            Toast.makeText(activity, activity.getText(
                    R.string.message_operation_failed) + "\n" + e
                    .getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
