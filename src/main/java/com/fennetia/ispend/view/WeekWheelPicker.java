/*
 * Lets a custom spinner pick a day of the week through a cyclic wheel of the week string array
 * labels, while the value exchanged is an Integer from 1 to 7. Wheel index i stands for values[i],
 * so index 0 is 1 and index 6 is 7. createView and setSelected look up the given Integer in
 * values; with no match they show an empty label or put the wheel on index 0.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.view.CustomSpinnerItemProvider;
import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.Titled;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;

import kankan.wheel.widget.WheelView;

public final class WeekWheelPicker implements CustomSpinnerItemProvider {
	private Context context;
	private String[] labels;
	/**
	 * Pairs by index with labels, so the week array is read as seven entries in the same order as
	 * these values.
	 */
	private Integer[] values = new Integer[] {
		1, 2, 3, 4, 5, 6, 7
	};
	private WheelView wheel;

	public WeekWheelPicker(Context context) {
		this.context = context;
		this.labels = this.context.getResources().getStringArray(R.array.week);
		this.wheel = new WheelView(this.context);
		this.wheel.setCyclic(true);
		this.wheel.setViewAdapter(new WeekWheelAdapter(this, this.context, this.labels));
	}

	@Override
	public final View createView(Object value, View view, ViewGroup parent) {
		if (!(view instanceof TextView)) {
			TextView v = new TextView(this.context);
			v.setTextColor(Color.BLACK);
			// Theme is applied only when the context carries a theme pack and the parent supplies
			// text for it.
			if ((this.context instanceof Titled) && 
					(parent instanceof TextAccessor)) {
				ThemePack.applyThemeToView(v, 
					((Titled)this.context).getThemePack(), 
					((TextAccessor)parent).getText2(), 
					14, true);
			}
			view = (View)v;
		}
		// The match uses equals, so only an Integer from 1 to 7 finds a label; a Long 1 or the
		// string "1" does not.
		for (int i = 0; i < this.values.length; i ++) {
			if (this.values[i].equals(value)) {
				((TextView)view).setText(this.labels[i]);
				return view;
			}
		}
		((TextView)view).setText("");
		return view;
	}

	@Override
	public final Object getSelected() {
		// The wheel's index maps straight to the stored value, e.g. index 2 returns 3.
		return this.values[this.wheel.getCurrentItem()];
	}

	@Override
	public final void setSelected(Object value) {
		for (int i = 0; i < this.values.length; i ++) {
			if (this.values[i].equals(value)) {
				this.wheel.setCurrentItem(i);
				return;
			}
		}
		// An unmatched value, null included, selects the first entry, which is value 1.
		this.wheel.setCurrentItem(0);
	}

	@Override
	public final View getEmptyView() {
		return (View)this.wheel;
	}
}
