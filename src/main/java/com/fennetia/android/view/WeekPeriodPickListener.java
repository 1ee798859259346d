/*
 * Turns the week wheel's date into a seven-day period. The start is that date at the start of the
 * day, and the end is six days later, both inclusive. Both inputs are updated, and the change
 * listener fires only when either one differs from the original values.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

import com.fennetia.android.format.MiscUtils;

import java.util.Calendar;

final class WeekPeriodPickListener implements DialogInterface.OnClickListener {

	final PeriodView view;
	final WeekWheelView wheel;
	final String originalStart;
	final String originalEnd;

	WeekPeriodPickListener(PeriodView view,
			WeekWheelView wheel,
			String originalStart,
			String originalEnd) {
		this.view = view;
		this.wheel = wheel;
		this.originalStart = originalStart;
		this.originalEnd = originalEnd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		Calendar cal = MiscUtils.startOfDay(wheel.getDate());
		view.startInput.setText(MiscUtils.formatDate(cal.getTime()));
		// Adding 6 to DAY_OF_YEAR rolls over into the next month or year as needed; for example,
		// Dec 28 gives an end of Jan 3.
		cal.add(Calendar.DAY_OF_YEAR, 6);
		view.endInput.setText(MiscUtils.formatDate(cal.getTime()));
		if (view.changeListener != null) {
			String startInputValue = view.startInput.getText().toString().trim();
			String endInputValue = view.endInput.getText().toString().trim();
			if (!startInputValue.equals(originalStart) || !endInputValue.equals(originalEnd)) {
				MiscUtils.parseDate(startInputValue);
				MiscUtils.parseDate(endInputValue);
				view.changeListener.onPeriodChanged();
			}
		}
	}

}
