package com.fennetia.ispend.view;

import android.view.View;

/**
 * The insert button: opens CategoryActivity for a new category, the way "create" does.
 */
final class CategoryInsertClickListener implements View.OnClickListener {

	final CategoryListActivity activity;

	CategoryInsertClickListener(final CategoryListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		new CategoryEditListener(this.activity, null).onClick(null, 0);
	}
}
