/*
 * Watches the currency adapter's data and switches between the currency selector row and the plain
 * currency label.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class ScheduleListObserver extends DataSetObserver {
    final ScheduleActivity activity;

    ScheduleListObserver(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onChanged()
    {
        // The selector is shown only when there is a real choice. With no adapter, or an adapter
        // holding 0 or 1 currencies, the label is shown instead.
        if (activity.currencySpinner.getAdapter() != null
                && activity.currencySpinner.getAdapter().getCount() > 1)
        {
            activity.currencyRow.setVisibility(View.VISIBLE);
            activity.amountCurrencyText.setVisibility(View.GONE);
        } else {
            activity.currencyRow.setVisibility(View.GONE);
            activity.amountCurrencyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An invalidated data set is treated like having no choice of currency.
     */
    public final void onInvalidated() {
        activity.currencyRow.setVisibility(View.GONE);
        activity.amountCurrencyText.setVisibility(View.VISIBLE);
    }

}
