package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.CustomSpinnerItemProvider;
import com.fennetia.android.view.DateWheelView;
import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MonthWheelPicker implements CustomSpinnerItemProvider {
	/**
	 * Holds month and day only. SimpleDateFormat fills a parsed year with 1970, and getSelected
	 * drops the year again.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private static final DecimalFormat numberFormat = new DecimalFormat("00");
	private Context context;
	private String[] months;
	private DateWheelView wheel;

	public MonthWheelPicker(Context context) {
		this.context = context;
		this.wheel = new DateWheelView(this.context, 6);
		this.months = this.context.getResources().getStringArray(R.array.month);
	}

	@Override
	public final View createView(Object value, View view, ViewGroup parent) {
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
		// Any parse failure shows empty text, including a null value read as "null".
		try {
			// Calendar.MONTH is zero-based, so "03-15" shows months[2] + " - 15".
			Calendar calendar = MiscUtils.startOfDay(dateFormat.parse(String.valueOf(value)));
			((TextView)view).setText(this.months[calendar.get(Calendar.MONTH)] + " - " + 
				numberFormat.format(calendar.get(Calendar.DAY_OF_MONTH)));
		} catch(Exception e) {
			((TextView)view).setText("");
		}
		return view;
	}

	@Override
	public final Object getSelected() {
		// Returns the "MM-dd" shape that setSelected and createView parse.
		return dateFormat.format(this.wheel.getDate());
	}

	@Override
	public final void setSelected(Object value) {
		try {
			this.wheel.showDate(dateFormat.parse(String.valueOf(value)));
		} catch(Exception e) {
			this.wheel.showDate(new Date(0L));
		}
	}

	@Override
	public final View getEmptyView() {
		return (View)this.wheel;
	}
}
