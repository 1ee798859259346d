/*
 * Click listener that reloads the category list through onPeriodChanged, as the other actions do
 * after a change.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class CategoryListReloadListener implements View.OnClickListener {

    final CategoryListActivity activity;

    CategoryListReloadListener(CategoryListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onPeriodChanged();
    }
}
