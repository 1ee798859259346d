/*
 * View click listener that finishes the currency list activity, closing the screen whenever the
 * bound view is tapped.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final CurrencyListActivity activity;

    CloseClickListener(final CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
