/*
 * Supplies month-name wheel items from the given array and styles each one: 24sp text, blue for
 * the owner's current month, black otherwise.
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

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

final class MonthWheelAdapter extends ArrayWheelAdapter {

	final DateWheelView owner;

	MonthWheelAdapter(DateWheelView owner, Context context, String[] items) {
		super(context, items);
		this.owner = owner;
	}

	@Override
	public final View getItem(int index, View view, ViewGroup parent) {
		View itemView = super.getItem(index, view, parent);
		if (itemView instanceof TextView) {
			TextView textView = (TextView) itemView;
			Calendar cal = owner.date == null ? null : MiscUtils
					.startOfDay(owner.date);
			// Calendar.MONTH counts from 0 like the index, so item 0 is marked for a January date;
			// items must be in calendar order for the mark to land on the right name.
			if (cal != null && cal.get(Calendar.MONTH) == index) {
				textView.setTextColor(Color.BLUE);
			} else {
				textView.setTextColor(Color.BLACK);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		return itemView;
	}
}
