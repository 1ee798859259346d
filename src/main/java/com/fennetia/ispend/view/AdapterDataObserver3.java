/*
 * Keeps the statistics detail screen in step with its list adapter: on a data change it shows the
 * list and hides the retry layout, on invalidation it does the reverse, and both set the separator
 * text by whether the adapter is empty.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

import com.fennetia.ispend.R;

final class AdapterDataObserver3 extends DataSetObserver {

	AdapterDataObserver3(StatisticsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		activity.separatorText
				.setText(activity.listView.getAdapter().isEmpty() ? R.string.message_no_item
						: R.string.message_items_are_below);
		activity.listView.setVisibility(View.VISIBLE);
		activity.retryLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onInvalidated() {
		activity.separatorText
				.setText(activity.listView.getAdapter().isEmpty() ? R.string.message_no_item
						: R.string.message_items_are_below);
		activity.listView.setVisibility(View.GONE);
		activity.retryLayout.setVisibility(View.VISIBLE);
	}
	
	final StatisticsDetailActivity activity;
}
