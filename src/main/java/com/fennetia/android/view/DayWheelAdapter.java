/*
 * Supplies day-of-month wheel items 1 to 31 and styles each one: 24sp text, blue for the owner's
 * current day, black otherwise.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;

import java.util.Calendar;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

final class DayWheelAdapter extends NumericWheelAdapter {

	final DateWheelView owner;

	DayWheelAdapter(DateWheelView owner, Context context, String format) {
		super(context, 1, 31, format);
		this.owner = owner;
	}

	@Override
	public final View getItem(int index, View view, ViewGroup parent) {
		View itemView = super.getItem(index, view, parent);
		if (itemView instanceof TextView) {
			TextView textView = (TextView) itemView;
			// A null date leaves cal null, so every row is drawn black.
			Calendar cal = owner.date == null ? null : MiscUtils
					.startOfDay(owner.date);
			// The index counts from 0 while days start at 1, so index 4 shows day 5 and is marked
			// for a date on the 5th.
			if (cal != null && cal.get(Calendar.DAY_OF_MONTH) == (index + 1)) {
				textView.setTextColor(Color.BLUE);
			} else {
				textView.setTextColor(Color.BLACK);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		return itemView;
	}
}
