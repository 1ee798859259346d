/*
 * Shows year, month and day wheels side by side, with a weekday label underneath; an options bit
 * mask selects which of them are visible. showDate moves the wheels to match a Date. onChanged
 * runs whenever any wheel changes: it pulls the day back into the month's range and refreshes the
 * weekday. getDate builds a Date from the wheel positions. All three methods map wheel items the
 * same way: the year is 1900 plus the item, the month item is Calendar's zero-based month, and the
 * day item is the day of the month minus one. setDate only stores a Date; the wheels move only
 * through showDate or the user.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.android.StringResourceIds;
import com.fennetia.android.format.MiscUtils;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;

public class DateWheelView extends LinearLayout implements kankan.wheel.widget.OnWheelChangedListener {
    Date date;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView weekdayText;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so entry 0 is Sunday and the array needs seven
     * names.
     */
    private String[] weekdayNames;

    public DateWheelView(Context context) {
        super(context);
        initView(DateWheelView.PICK_ALL);
    }

    /**
     * options is a bit mask: 1 for year, 2 for month, 4 for day. The constants are private, so
     * callers outside the class pass the sum, for example 3 for year and month.
     */
    public DateWheelView(Context context, int options) {
        super(context);
        initView(options);
    }

    public DateWheelView(Context context, AttributeSet attr) {
        super(context, attr);
        initView(DateWheelView.PICK_ALL);
    }

    private void initView(int options) {
        this.weekdayNames = getContext().getResources().getStringArray(StringResourceIds.weekday_names);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.yearWheel = new WheelView(getContext());
        yearWheel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        // All three wheels are cyclic, so scrolling past the last item wraps around to the first.
        yearWheel.setCyclic(true);
        yearWheel.setViewAdapter(new YearWheelAdapter(this, getContext(), "%04d"));
        yearWheel.addChangingListener(this);
        layout.addView(yearWheel);
        this.monthWheel = new WheelView(getContext());
        monthWheel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        monthWheel.setCyclic(true);
        monthWheel.setViewAdapter(new MonthWheelAdapter(this, getContext(), getContext().getResources().getStringArray(StringResourceIds.month_names)));
        monthWheel.addChangingListener(this);
        monthWheel.setVisibleItems(8);
        // The later call wins, leaving ten visible items on the month wheel.
        monthWheel.setVisibleItems(10);
        layout.addView(monthWheel);

        this.dayWheel = new WheelView(getContext());
        dayWheel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        dayWheel.setCyclic(true);
        dayWheel.setViewAdapter(new DayWheelAdapter(this, getContext(), "%02d"));
        dayWheel.addChangingListener(this);
        layout.addView(dayWheel);
        this.addView(layout);
        this.weekdayText = new TextView(getContext());
        weekdayText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        weekdayText.setGravity(Gravity.CENTER);
        this.addView(weekdayText);
        // The weekday shows only when all three bits are set, since it needs a full date. Options
        // PICK_YEAR | PICK_MONTH hides both the day wheel and the weekday.
        this.yearWheel.setVisibility((options & PICK_YEAR) != 0 ? VISIBLE : GONE);
        this.monthWheel.setVisibility((options & PICK_MONTH) != 0 ? VISIBLE : GONE);
        this.dayWheel.setVisibility((options & PICK_DAY) != 0 ? VISIBLE : GONE);
        this.weekdayText.setVisibility((options & PICK_ALL) == PICK_ALL ? VISIBLE : GONE);
    }

    @Override
    public final void onChanged(WheelView wheel, int oldValue, int newValue) {
        Calendar cal = Calendar.getInstance();
        // Clearing the calendar drops the current time and date, so only the fields set below
        // count.
        cal.clear();
        // Year is 1900 plus the wheel's current item, and showDate subtracts 1900 to match. The month
        // value goes straight into zero-based Calendar.MONTH.
        cal.set(Calendar.YEAR, 1900 + yearWheel.getCurrentItem());
        cal.set(Calendar.MONTH, monthWheel.getCurrentItem());
        // d is the last valid zero-based day item. For February 2023 the maximum is 28, so d is
        // 27: a day wheel on item 30 (the 31st) snaps to 27 with animation, and the calendar uses
        // the 28th.
        int d = cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        if (dayWheel.getCurrentItem() > d) {
            dayWheel.setCurrentItem(d, true);
            cal.set(Calendar.DAY_OF_MONTH, d + 1);
        } else {
            cal.set(Calendar.DAY_OF_MONTH, 1 + dayWheel.getCurrentItem());
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one.
        weekdayText.setText(weekdayNames[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    /**
     * Applies the same clamp as onChanged, without animation, and returns midnight of the chosen
     * day in the default time zone, because the cleared calendar keeps its time fields at zero.
     */
    public final Date getDate() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, 1900 + yearWheel.getCurrentItem());
        cal.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int d = cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        if (dayWheel.getCurrentItem() > d) {
            dayWheel.setCurrentItem(d);
        }
        cal.set(Calendar.DAY_OF_MONTH, 1 + dayWheel.getCurrentItem());
        return cal.getTime();
    }

    public final void showDate(Date date) {
        Calendar cal = MiscUtils.startOfDay(date);
        // For example, 2024 maps to wheel item 124, and the 15th of a month maps to day item 14
        // two lines below.
        yearWheel.setCurrentItem(cal.get(Calendar.YEAR) - 1900);
        monthWheel.setCurrentItem(cal.get(Calendar.MONTH));
        dayWheel.setCurrentItem(Math.min(cal.get(Calendar.DAY_OF_MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH)) - 1);
        weekdayText.setText(weekdayNames[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * Each flag is a separate bit so they can be combined; PICK_ALL is 7.
     */
    private static final int PICK_DAY = 4;
    private static final int PICK_MONTH = 2;
    private static final int PICK_YEAR = 1;
    private static final int PICK_ALL = PICK_YEAR | PICK_MONTH | PICK_DAY;
}
