/*
 * Leaves the spend screen without saving and reports RESULT_CANCELED, so the activity that started
 * it can tell nothing was stored.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.view.View;

final class SpendCancelButtonListener implements View.OnClickListener {

	final SpendActivity activity;

	SpendCancelButtonListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendCancelButtonListener

	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	} // onClick

} // SpendCancelButtonListener
