/*
 * Dialog click handler bound to the schedule list activity; its onClick takes no action for any
 * button.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    final ScheduleListActivity activity;

    NoOpClickListener(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
