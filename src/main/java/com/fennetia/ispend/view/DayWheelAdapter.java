/*
 * Supplies the day numbers 1 to 31 to a wheel widget, formatted with the given pattern, and
 * restyles each row the base adapter builds as black 24sp text.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

final class DayWheelAdapter extends NumericWheelAdapter {
	final DayWheelPicker picker;

	DayWheelAdapter(DayWheelPicker picker, Context context, String format) {
		super(context, 1, 31, format);
		this.picker = picker;
	}

	@Override
	public final View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		// Only TextView rows are restyled; any other view from the base class is returned
		// unchanged.
		if (view instanceof TextView) {
			((TextView)view).setTextColor(Color.BLACK);
			((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F);
		}
		return view;
	}
}
