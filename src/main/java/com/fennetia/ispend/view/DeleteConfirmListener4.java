/*
 * Deletes the chosen schedule once the user confirms: removes its database row and its image file,
 * shows a completion toast and reloads the list. Any exception is logged and shown in a toast with
 * its message.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ScheduleRecord;

import java.io.File;

final class DeleteConfirmListener4 implements DialogInterface.OnClickListener {

    final ItemMenuClickListener owner;

    DeleteConfirmListener4(ItemMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The row is matched by id; a schedule that is not a ScheduleRecord makes the cast
            // throw, which ends in the error toast.
            owner.activity.dbHelper.getDatabase().delete("schedule", "_id=?", new String[]{((ScheduleRecord) owner.schedule).getId()});
            new File(owner.activity.scheduleDir, ((ScheduleRecord) owner.schedule).getId() + ".png").delete();

            Toast.makeText(owner.activity, R.string.message_schedule_delete_completed, Toast.LENGTH_LONG).show();

            owner.activity.onPeriodChanged();
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            Toast.makeText(owner.activity, owner.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
