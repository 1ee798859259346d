/*
 * On each check change, passes the activity's frequency layout and the new checked state to
 * setViewsEnabled, so those fields follow the button.
 */
package com.fennetia.ispend.view;

import android.widget.CompoundButton;

final class ScheduleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ScheduleActivity activity;

    ScheduleCheckedListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked)
    {
        activity.setViewsEnabled(activity.frequencyLayout, isChecked);
    }
}
