/*
 * Switches the schedule screen between its list, empty and retry views as the observed adapter
 * reports changes. A change shows the list, plus the empty view when there are no rows; an
 * invalidation shows only the retry view.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class EmptyStateObserver extends DataSetObserver {

    final ScheduleListActivity activity;

    EmptyStateObserver(ScheduleListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.listView.setVisibility(View.VISIBLE);
        activity.noItemLayout.setVisibility(activity.listView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
        activity.retryLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onInvalidated() {
        activity.listView.setVisibility(View.GONE);
        activity.noItemLayout.setVisibility(View.GONE);
        activity.retryLayout.setVisibility(View.VISIBLE);
    }

}
