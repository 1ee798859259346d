/*
 * Wraps the category list adapter so each group view passes through CategoryItemControlHolder.
 */
package com.fennetia.ispend.view;

import android.view.View;
import android.widget.ExpandableListAdapter;

import com.fennetia.android.view.ExpandableAdapterWrapper;
import com.fennetia.android.view.ExpandableGroupView;

final class CategoryListAdapterWrapper extends ExpandableAdapterWrapper {

    final CategoryListActivity activity;

    CategoryListAdapterWrapper(CategoryListActivity activity, ExpandableListAdapter delegate) {
        super(delegate);
        this.activity = activity;
    }

    @Override
    public final ExpandableGroupView wrapView(View view) {
        // A view that is already an ExpandableGroupView is returned as is, so recycled views are
        // not wrapped twice.
        return view instanceof ExpandableGroupView ?
            (ExpandableGroupView)view :
            new CategoryItemControlHolder(this, view);
    }

}
