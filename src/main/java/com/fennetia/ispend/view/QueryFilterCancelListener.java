package com.fennetia.ispend.view;

import android.app.Activity;
import android.view.View;

/**
 * Closes the filter screen with RESULT_CANCELED, so the caller keeps its filter.
 */
final class QueryFilterCancelListener implements View.OnClickListener {

	final QueryFilterActivity activity;

	QueryFilterCancelListener(QueryFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
