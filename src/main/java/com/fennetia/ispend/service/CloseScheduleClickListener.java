package com.fennetia.ispend.service;

import android.view.View;

/**
 * Listens for click action on the dismiss button and closes the activity.
 */
final class CloseScheduleClickListener implements View.OnClickListener {

    final ScheduleAlarmActivity activity;

    CloseScheduleClickListener(final ScheduleAlarmActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click on the attached view closes the whole activity.
     */
    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
