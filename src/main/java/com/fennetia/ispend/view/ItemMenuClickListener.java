/*
 * Acts on the option picked from a schedule row's menu. Option 0 starts ScheduleActivity to edit
 * the schedule (MODE 2, request code 1), 1 starts it with a new record filled from the schedule
 * (MODE 1, request code 0), and 2 opens a delete confirmation dialog; other values do nothing. The
 * dialog shows the row as the list adapter renders it, and its buttons get listeners that read
 * this instance's activity and schedule.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ScheduleRecord;

final class ItemMenuClickListener implements DialogInterface.OnClickListener {

    final ScheduleListActivity activity;
    /**
     * Row index, used only to render the row again inside the delete dialog.
     */
    final int position;
    /**
     * Item as returned by the list adapter; every branch casts it to ScheduleRecord.
     */
    final Object schedule;

    ItemMenuClickListener(ScheduleListActivity activity, Object schedule, int position) {
        this.activity = activity;
        this.schedule = schedule;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        ScheduleRecord schedule;

        switch (which) {
            case 0:
                intent = new Intent(activity, ScheduleActivity.class);
                intent.putExtra("MODE", 2);
                intent.putExtra("SCHEDULE", (ScheduleRecord) this.schedule);
                // Request code 1 tells this edit apart from the copy below, which uses 0.
                activity.startActivityForResult(intent, 1);

                break;
            case 1:
                // Copies the fields into a new record, so the started activity does not receive
                // the listed instance. modify_ts is not copied, and the copy has not run yet.
                schedule = new ScheduleRecord();
                schedule.setId(((ScheduleRecord) this.schedule).getId());
                schedule.setCategory(((ScheduleRecord) this.schedule).getCategory());
                schedule.setItem(((ScheduleRecord) this.schedule).getItem());
                schedule.setDate(((ScheduleRecord) this.schedule).getDate());
                schedule.setCurrency(((ScheduleRecord) this.schedule).getCurrency());
                schedule.setAmount(((ScheduleRecord) this.schedule).getAmount());
                schedule.setNote(((ScheduleRecord) this.schedule).getNote());
                schedule.setFrequencyType(((ScheduleRecord) this.schedule).getFrequencyType());
                schedule.setFrequencyInterval(((ScheduleRecord) this.schedule).getFrequencyInterval());
                schedule.setFrequencyTimes(((ScheduleRecord) this.schedule).getFrequencyTimes());
                schedule.setInvoked(0);

                intent = new Intent(activity, ScheduleActivity.class);
                intent.putExtra("MODE", 1);
                intent.putExtra("SCHEDULE", schedule);
                activity.startActivityForResult(intent, 0);

                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_schedule_delete_are_you_sure);
                builder.setIcon(android.R.drawable.ic_dialog_alert);

                ListAdapter adapter;
                // Unwraps a wrapping adapter so the row is rendered by the schedule adapter
                // itself.
                if (activity.listView.getAdapter() instanceof WrapperListAdapter) {
                    adapter = ((WrapperListAdapter) activity.listView.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = activity.listView.getAdapter();
                }

                if (adapter != null) {
                    // A fresh row view, built with no recycled view and no parent, shows the
                    // chosen schedule in the dialog.
                    View view = adapter.getView(position, null, null);
                    ThemePack.resetTheme(view, true);
                    builder.setView(view);
                }

                // Both button listeners receive this instance so they can reach the activity and
                // the chosen schedule.
                builder.setPositiveButton(R.string.option_delete, new DeleteConfirmListener4(this));
                builder.setNegativeButton(R.string.option_cancel, new DeleteCancelListener3(this));
                builder.show();
        }
    }

}
