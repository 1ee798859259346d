/*
 * Click handler that sets RESULT_CANCELED and finishes the spend screen, discarding any unsaved
 * edits in the form.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.view.View;

final class SpendCancelClickListener implements View.OnClickListener {

	final SpendActivity activity;

	SpendCancelClickListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendCancelClickListener

	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	} // onClick

} // SpendCancelClickListener
