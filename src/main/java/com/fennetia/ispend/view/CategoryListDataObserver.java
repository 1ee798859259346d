/*
 * Switches the category list screen between the list, the empty view and the retry panel as the
 * adapter reports its state.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class CategoryListDataObserver extends DataSetObserver {

    final CategoryListActivity activity;

    CategoryListDataObserver(CategoryListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        this.activity.listView.setVisibility(View.VISIBLE);
        // The empty view shows only when the adapter has no rows. The list stays visible either
        // way.
        this.activity.emptyView.setVisibility(this.activity.listView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
        this.activity.retryPanel.setVisibility(View.GONE);
    }

    @Override
    public final void onInvalidated() {
        this.activity.listView.setVisibility(View.GONE);
        this.activity.emptyView.setVisibility(View.GONE);
        this.activity.retryPanel.setVisibility(View.VISIBLE);
    }
}
