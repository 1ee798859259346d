/*
 * Click listener that closes the category list screen by finishing its activity.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class CategoryListFinishListener implements View.OnClickListener {

    final CategoryListActivity activity;

    CategoryListFinishListener(CategoryListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
