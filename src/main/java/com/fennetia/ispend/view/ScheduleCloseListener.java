/*
 * Close handler. It finishes the schedule screen with RESULT_CANCELED and no result data,
 * discarding unsaved edits.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.view.View;

final class ScheduleCloseListener implements View.OnClickListener {
    final ScheduleActivity activity;

    ScheduleCloseListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
