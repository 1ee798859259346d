/*
 * Switches the currency screen between its list, its empty-list placeholder and its retry view,
 * following the list adapter's change and invalidation callbacks and reading the three views
 * straight from the activity's fields.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class AdapterDataObserver extends DataSetObserver {

    final CurrencyListActivity activity;

    AdapterDataObserver(final CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.currencyList.setVisibility(View.VISIBLE);
        // The placeholder shows only when the adapter holds no rows; the list itself stays visible
        // either way.
        activity.noItemView.setVisibility(activity.currencyList.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
        activity.retryView.setVisibility(View.GONE);
    }

    @Override
    public final void onInvalidated() {
        // After invalidation only the retry view is left on screen.
        activity.currencyList.setVisibility(View.GONE);
        activity.noItemView.setVisibility(View.GONE);
        activity.retryView.setVisibility(View.VISIBLE);
    }

}
