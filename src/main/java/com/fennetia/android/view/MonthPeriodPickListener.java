/*
 * Turns the wheel's date into a one-month period anchored at the PeriodView's dayOfMonth. The
 * start is that day in the picked month, and the end is the day before the same anchor in the
 * following month; each anchor is clamped to the length of its month. Both inputs get the
 * formatted dates, and the change listener fires only if either date differs from the originals.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

import com.fennetia.android.format.MiscUtils;

import java.util.Calendar;

final class MonthPeriodPickListener implements DialogInterface.OnClickListener {

	final PeriodView view;
	final DateWheelView wheel;
	final String originalStart;
	final String originalEnd;

	MonthPeriodPickListener(PeriodView view,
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
		Calendar cal = MiscUtils.startOfDay(wheel.getDate());
		// Clamping avoids rolling over into the next month: an anchor of 31 in a 30-day month
		// becomes the 30th.
		cal.set(Calendar.DAY_OF_MONTH, Math.min(view.dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		view.startInput.setText(MiscUtils.formatDate(cal.getTime()));
		// Example with anchor 15 in March: the start is Mar 15, the month add gives Apr 15,
		// setting the day keeps the 15th, and minus one day gives Apr 14. With anchor 31 in
		// January of a non-leap year: the start is Jan 31, the add gives Feb 28, the clamp keeps
		// 28, and the end is Feb 27.
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(view.dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		cal.add(Calendar.DAY_OF_MONTH, -1);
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
