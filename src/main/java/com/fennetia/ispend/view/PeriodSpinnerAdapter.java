/*
 * Feeds a spinner the five query period choices, whose items are the Integers 0 to 4 and whose
 * labels are the all, yearly, monthly, weekly and daily strings in that order. The closed spinner
 * shows a themed label and the open list a larger, padded one. The settings save listener stores
 * the selected Integer as the default period, falling back to 2 when nothing usable is selected.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;

public final class PeriodSpinnerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each value lines up by index with labels, so 0 is the all view and 4 the daily view;
	 * reordering one array without the other mislabels the stored value.
	 */
	private Integer[] items = new Integer[] {
		0, 1, 2, 3, 4
	};
	private String[] labels;

	public PeriodSpinnerAdapter(Context context) {
		this.context = context;
		this.labels = new String[] {
			this.context.getString(R.string.period_view_all), 
			this.context.getString(R.string.period_view_yearly), 
			this.context.getString(R.string.period_view_monthly), 
			this.context.getString(R.string.period_view_weekly), 
			this.context.getString(R.string.period_view_daily)
		};
	}

	public final int getCount() {
		return this.items.length;
	}

	public final View getDropDownView(int position, View view, ViewGroup parent) {
		// A row is built only when no recycled view arrives; 5dp padding becomes pixels for the
		// current screen density, e.g. 10 px at 2.0.
		if (view == null) {
			int padding = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				5F, parent.getResources().getDisplayMetrics());
			TextView text = new TextView(this.context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F);
			text.setTextColor(Color.BLACK);
			text.setPadding(0, padding, 0, padding);
			view = (View)text;
		}
		((TextView)view).setText(this.labels[position]);
		return view;
	}

	public final Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing.
		return (position < this.items.length) ? this.items[position] : null;
	}

	public final long getItemId(int position) {
		return (long)position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			TextView text = new TextView(this.context);
			text.setTextColor(Color.BLACK);
			// Theme is applied only when the context carries a theme pack and the parent supplies
			// text for it.
			if ((this.context instanceof Titled) && 
					(parent instanceof TextAccessor)) {
				ThemePack.applyThemeToView(text, 
					((Titled)this.context).getThemePack(), 
					((TextAccessor)parent).getText2(), 
					14, true);
			}
			view = (View)text;
		}
		((TextView)view).setText(this.labels[position]);
		return view;
	}
}
