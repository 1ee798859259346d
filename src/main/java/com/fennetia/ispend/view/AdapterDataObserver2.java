/*
 * Keeps the icon activity's list, empty-state view and retry view in step with the list adapter's
 * data.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class AdapterDataObserver2 extends DataSetObserver {
	
	final IconActivity activity;
	
	AdapterDataObserver2(IconActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public final void onChanged() {

		this.activity.iconList.setVisibility(View.VISIBLE);
		// On a change the list is shown, and the empty-state view appears only when the adapter
		// has no rows.
		this.activity.noItemView.setVisibility(this.activity.iconList.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
		this.activity.retryView.setVisibility(View.GONE);

	}

	@Override
	public final void onInvalidated() {

		// Invalidation hides both the list and the empty view, leaving only the retry view
		// visible.
		this.activity.iconList.setVisibility(View.GONE);
		this.activity.noItemView.setVisibility(View.GONE);
		this.activity.retryView.setVisibility(View.VISIBLE);

	}

}
