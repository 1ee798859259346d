/*
 * Turns the date chosen on the wheel into a one-year period anchored at the view's month and day.
 * The start is that month and day in the chosen year, and the end is the day before the same month
 * and day one year later. Both dates are written into the view's start and end fields, and the
 * change listener is called only when either text differs from the values passed in at
 * construction.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

import com.fennetia.android.format.MiscUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implementation of a <code>DialogInterface.OnClickListener</code>
 * for handling click on the Confirm button on the period selection dialog.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class PeriodConfirmListener implements DialogInterface.OnClickListener {
	final PeriodView periodView;
	final DateWheelView dateWheel;
	final String originalStart;
	final String originalEnd;

	PeriodConfirmListener(PeriodView periodView, DateWheelView dateWheel, 
						String originalStart, String originalEnd) {
		this.periodView = periodView;
		this.dateWheel = dateWheel;

		this.originalStart = originalStart;
		this.originalEnd = originalEnd;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Calendar calendar = MiscUtils.startOfDay(this.dateWheel.getDate());
		// The day is set to 1 first so that setting the month cannot roll over; for example, from
		// 31 January, setting February directly would land in March.
		calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
		calendar.set(GregorianCalendar.MONTH, 
											Math.min(this.periodView.month, calendar.getActualMaximum(GregorianCalendar.MONTH)));
		// Clamps the day to the month's length; for example, day 31 in April gives 30, and day 29
		// in February of a non-leap year gives 28.
		calendar.set(GregorianCalendar.DAY_OF_MONTH, 
											Math.min(this.periodView.day, calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));

		this.periodView.startInput.setText(MiscUtils.formatDate(calendar.getTime()));

		// Moving forward a year and clamping again handles a 29 February anchor: a start of 29 Feb
		// 2024 leads to 28 Feb 2025 next year, minus one day gives an end of 27 Feb 2025.
		calendar.add(GregorianCalendar.YEAR, 1);
		calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
		calendar.set(GregorianCalendar.MONTH, 
											Math.min(this.periodView.month, calendar.getActualMaximum(GregorianCalendar.MONTH)));
		calendar.set(GregorianCalendar.DAY_OF_MONTH, 
											Math.min(this.periodView.day, calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));
		calendar.add(GregorianCalendar.DAY_OF_MONTH, -1);

		this.periodView.endInput.setText(MiscUtils.formatDate(calendar.getTime()));

		if (this.periodView.changeListener != null) {
			String start = this.periodView.startInput.getText().toString().trim();
			String end = this.periodView.endInput.getText().toString().trim();

			// Compares the trimmed texts with the originals, so confirming the same period again
			// does not notify the listener.
			if (!start.equals(this.originalStart) || !end.equals(this.originalEnd)) {
				MiscUtils.parseDate(start);
				MiscUtils.parseDate(end);
				this.periodView.changeListener.onPeriodChanged();
			}
		}
	}
}
