/*
 * View click listener that calls the activity's onPeriodChanged each time the bound view is
 * tapped.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final CurrencyListActivity activity;

    RefreshClickListener(final CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onPeriodChanged();
    }
}
