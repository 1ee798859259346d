/*
 * Supplies year wheel items 1900 to 2099 and styles each one: 24sp text, blue for the owner's
 * current year, black otherwise.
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

final class YearWheelAdapter extends NumericWheelAdapter {

	final DateWheelView owner;

	YearWheelAdapter(DateWheelView owner, Context context, String format) {
		super(context, 1900, 2099, format);
		this.owner = owner;
	}

	@Override
	public final View getItem(int index, View view, ViewGroup parent) {
		View itemView = super.getItem(index, view, parent);
		if (itemView instanceof TextView) {
			TextView textView = (TextView) itemView;
			// A null date leaves every row black.
			Calendar cal = owner.date == null ? null : MiscUtils
					.startOfDay(owner.date);
			// The index counts from 1900, so index 5 holds 1905; a date whose year falls outside
			// 1900 to 2099 leaves every row black.
			if (cal != null && cal.get(Calendar.YEAR) == (index + 1900)) {
				textView.setTextColor(Color.BLUE);
			} else {
				textView.setTextColor(Color.BLACK);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		return itemView;
	}
}
