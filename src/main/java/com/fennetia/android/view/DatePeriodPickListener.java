/*
 * On a dialog click, sets both period inputs of the PeriodView to the single date read from the
 * wheel, giving a one-day period. The view's change listener is called only when either trimmed
 * input differs from the values captured when the listener was built.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

import com.fennetia.android.format.MiscUtils;

final class DatePeriodPickListener implements DialogInterface.OnClickListener {

	final PeriodView view;
	final DateWheelView wheel;
	final String originalStart;
	final String originalEnd;

	DatePeriodPickListener(PeriodView view,
			DateWheelView wheel,
			String originalStart,
			String originalEnd) {
		this.view = view;
		this.wheel = wheel;
		this.originalStart = originalStart;
		this.originalEnd = originalEnd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		view.startInput.setText(MiscUtils.formatDate(wheel.getDate()));
		// The end input copies the trimmed start text, so both inputs hold the same formatted
		// date.
		view.endInput.setText(view.startInput.getText().toString().trim());
		if (view.changeListener != null) {
			String startInputValue = view.startInput.getText().toString().trim();
			String endInputValue = view.endInput.getText().toString().trim();
			// If an original value is null, equals returns false and the listener is notified.
			if (!startInputValue.equals(originalStart) || !endInputValue.equals(originalEnd)) {
				MiscUtils.parseDate(startInputValue);
				MiscUtils.parseDate(endInputValue);
				view.changeListener.onPeriodChanged();
			}
		}
	}

}
