/*
 * Lets a custom spinner pick a day of the month through a cyclic wheel showing 1 to 31. The wheel
 * is built once in the constructor and returned as the editing view, while createView renders a
 * chosen value as a two-digit label. Selection converts between the wheel's zero-based index and
 * the one-based day number.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.view.CustomSpinnerItemProvider;
import com.fennetia.android.view.Titled;
import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;

import java.text.DecimalFormat;

import kankan.wheel.widget.WheelView;

public final class DayWheelPicker implements CustomSpinnerItemProvider {
	private static final DecimalFormat format = new DecimalFormat("00");
	private Context context;
	private WheelView wheel;

	public DayWheelPicker(Context context) {
		this.context = context;
		this.wheel = new WheelView(this.context);
		this.wheel.setCyclic(true);
		this.wheel.setViewAdapter(new DayWheelAdapter(this, this.context, "%02d"));
	}

	@Override
	public final View createView(Object value, View view, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; a new one is themed only when the
		// context carries a theme pack and the parent supplies text for it.
		if (!(view instanceof TextView)) {
			TextView v = new TextView(this.context);
			v.setTextColor(Color.BLACK);
			if ((this.context instanceof Titled) && 
					(parent instanceof TextAccessor)) {
				ThemePack.applyThemeToView(v, 
					((Titled)this.context).getThemePack(), 
					((TextAccessor)parent).getText2(), 
					14, true);
			}
			view = (View)v;
		}
		// An Integer 5 shows as "05"; any other value, null included, leaves the label empty.
		if (value instanceof Integer)
			((TextView)view).setText(format.format(((Integer)value).intValue()));
		else
			((TextView)view).setText("");
		return view;
	}

	@Override
	public final Object getSelected() {
		// Index 0 maps to day 1, so the last index, 30, yields 31.
		return new Integer(this.wheel.getCurrentItem() + 1);
	}

	@Override
	public final void setSelected(Object value) {
		// A value that is not an Integer, such as null, puts the wheel back on index 0, which is
		// day 1.
		if (value instanceof Integer)
			this.wheel.setCurrentItem(((Integer)value).intValue() - 1);
		else
			this.wheel.setCurrentItem(0);
	}

	@Override
	public final View getEmptyView() {
		return (View)this.wheel;
	}
}
