/*
 * Click handler that reloads the schedule list through the activity's onPeriodChanged, the same
 * call made after a delete.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    final ScheduleListActivity activity;

    ReloadClickListener(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onPeriodChanged();
    }

}
