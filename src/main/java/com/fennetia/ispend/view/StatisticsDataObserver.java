/*
 * A change shows the list and hides the retry layout, while an invalidation, as sent by a failed
 * or null query, hides the list and shows retry.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

import com.fennetia.ispend.R;

/**
 * Keeps the header totals, separator text and list/retry visibility in step with the adapter.
 */
final class StatisticsDataObserver extends DataSetObserver {

	final StatisticsActivity activity;

	StatisticsDataObserver(StatisticsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		StatisticsActivity.showTotals(this.activity);
		// The separator reads "no item" or "items below" depending on whether the list's adapter
		// is empty.
		this.activity.separatorText.setText(this.activity.listView.getAdapter().isEmpty() ? R.string.message_no_item : R.string.message_items_are_below);
		this.activity.listView.setVisibility(View.VISIBLE);
		this.activity.retryLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onInvalidated() {
		StatisticsActivity.showTotals(this.activity);
		this.activity.separatorText.setText(this.activity.listView.getAdapter().isEmpty() ? R.string.message_no_item : R.string.message_items_are_below);
		this.activity.listView.setVisibility(View.GONE);
		this.activity.retryLayout.setVisibility(View.VISIBLE);
	}

}
