/*
 * Click handler that closes the schedule list screen by finishing its activity.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

    final ScheduleListActivity activity;

    FinishClickListener2(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
