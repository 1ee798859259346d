/*
 * Each tap calls reload on the spend list screen this listener was built with.
 */
package com.fennetia.ispend.view;

import android.view.View;

/**
 * Loads the spend list again.
 */
final class ReloadClickListener2 implements View.OnClickListener {

	final SpendListActivity activity;

	ReloadClickListener2(SpendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.reload();
	}

}
