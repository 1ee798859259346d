/*
 * Opens a date wheel dialog for the spend date. The wheel is set up from the date field, and its
 * OK handler writes the chosen date back.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.DateWheelView;
import com.fennetia.ispend.R;

final class SpendDateClickListener implements View.OnClickListener {

	final SpendActivity activity;

	SpendDateClickListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendDateClickListener

	public final void onClick(View v) {
		try {
			final DateWheelView wheel = new DateWheelView(activity);
			// setDate receives today and showDate receives the trimmed field text parsed by
			// MiscUtils, the same helper class whose formatDate writes the value back.
			wheel.setDate(MiscUtils.today());
			wheel.showDate(MiscUtils.parseDate(activity.dateField.getText()
					.toString().trim()));
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.spend_date);
			builder.setView(wheel);
			builder.setPositiveButton(R.string.option_ok,
					new SpendDateOkListener(this, wheel));
			builder.setNegativeButton(R.string.option_cancel,
					new SpendDateCancelListener(this));
			AlertDialog dialog = builder.show();
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
		} // try
	} // onClick

} // SpendDateClickListener
