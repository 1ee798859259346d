/*
 * A horizontal LinearLayout holding one cyclic WheelView, whose items come from a WeekWheelAdapter
 * that receives this view. getDate and setDate convert between the wheel's current item and a date
 * through that adapter. visibleDays is package-visible; it is 1 unless the first constructor sets
 * it.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Date;

import kankan.wheel.widget.WheelView;

public class WeekWheelView extends LinearLayout {

    public WeekWheelView(Context context, int numberVisibleDays) {
        super(context);

        // Clamped to the range 1 to 7: 0 becomes 1 and 10 becomes 7. The field initializer runs
        // before this line, so this value sticks.
        visibleDays = Math.min(Math.max(numberVisibleDays, 1), 7);

        setupWheel();
    }

    public WeekWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupWheel();
    }

    private void setupWheel() {

        setOrientation(LinearLayout.HORIZONTAL);

        setGravity(Gravity.CENTER);

        wheel = new WheelView(getContext());

        // A weight of 1 lets the wheel take the row's spare width.
        wheel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));

        wheel.setCyclic(true);

        // The adapter is created after visibleDays is set, so it sees the clamped value.
        wheel.setViewAdapter(new WeekWheelAdapter(this, getContext()));

        addView(wheel);
    }

    public final Date getDate() {
        // The current item index selects the week start date.
        return ((WeekWheelAdapter) wheel.getViewAdapter()).getWeekStart(wheel.getCurrentItem());
    }

    public final void setDate(Date date) {
        wheel.setCurrentItem(((WeekWheelAdapter) wheel.getViewAdapter()).weekIndexOf(date));
    }

    private WheelView wheel;

    int visibleDays = 1;
}
