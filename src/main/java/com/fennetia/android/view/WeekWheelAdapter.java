/*
 * Wheel adapter whose items are the weeks from the first week start in 1900 to the last full week
 * ending within 2099, each labelled with its start and end dates. A week starts on the Calendar
 * weekday held in wheel.visibleDays; startDate is the first such day, and every item's start is
 * startDate plus whole weeks. The week containing the current time is coloured blue.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;

import java.util.Date;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class WeekWheelAdapter extends AbstractWheelTextAdapter {
    public WeekWheelAdapter(WeekWheelView wheel, Context context) {
        super(context);
        this.wheel = wheel;

        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(java.util.Calendar.YEAR, 1900);
        calendar.set(java.util.Calendar.MONTH,
                calendar.getActualMinimum(java.util.Calendar.MONTH));
        calendar.set(java.util.Calendar.DAY_OF_MONTH,
                calendar.getActualMinimum(java.util.Calendar.DAY_OF_MONTH));
        // Steps forward from 1 January 1900 to the first day whose weekday equals
        // wheel.visibleDays.
        while (calendar.get(java.util.Calendar.DAY_OF_WEEK) != wheel.visibleDays)
            calendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
        startDate = calendar.getTime();
        final long firstDay = calendar.getTimeInMillis();

        calendar.set(java.util.Calendar.YEAR, 2099);
        calendar.set(java.util.Calendar.MONTH,
                calendar.getActualMaximum(java.util.Calendar.MONTH));
        calendar.set(java.util.Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        // The weekday just before the start day, wrapping in Calendar's 1..7 numbering: a start of
        // 1 gives 7, a start of 2 gives 1.
        final int weekDayBeforeInvisible = ((wheel.visibleDays - 1 + 6) % 7) + 1;
        while (calendar.get(java.util.Calendar.DAY_OF_WEEK) != weekDayBeforeInvisible)
            calendar.add(java.util.Calendar.DAY_OF_YEAR, -1);
        // From 31 December 2099 the first loop walks back to the last day a week can end on; this
        // one goes a further 6 days back to that week's start, so the final week fits inside 2099.
        while (calendar.get(java.util.Calendar.DAY_OF_WEEK) != wheel.visibleDays)
            calendar.add(java.util.Calendar.DAY_OF_YEAR, -1);
        final long lastDay = calendar.getTimeInMillis();

        // Whole weeks between the first and last week starts, plus one for the first week itself.
        weekCount = (int)((lastDay - firstDay) / DateUtils.WEEK_IN_MILLIS + 1L);
    }

    @Override
    public final int getItemsCount() {
        return weekCount;
    }

    public final int weekIndexOf(Date date) {
        final java.util.Calendar calendar = MiscUtils.startOfDay(date);
        // Moves back to the week's start day; rounding then absorbs the hour gained or lost when a
        // daylight-saving change falls in between.
        while (calendar.get(java.util.Calendar.DAY_OF_WEEK) != wheel.visibleDays)
            calendar.add(java.util.Calendar.DAY_OF_YEAR, -1);

        final long firstDay = startDate.getTime();
        final long lastDay = calendar.getTimeInMillis();
        return (int)Math.round((lastDay - firstDay) / (double) DateUtils.WEEK_IN_MILLIS);
    }

    @Override
    public final View getItem(int index, View cachedView, ViewGroup parent) {
        final View view = super.getItem(index, cachedView, parent);
        if (view instanceof TextView) {
            final TextView text = (TextView)view;

            final Date weekStart = getWeekStart(index);
            final long fromDate = weekStart.getTime();
            final long nowDate = System.currentTimeMillis();
            // Negative while now is before the week's end, so together with the first test it
            // picks the current week.
            final long extraDays = nowDate
                    - (fromDate + DateUtils.WEEK_IN_MILLIS);

            text.setTextColor(nowDate >= fromDate && extraDays < 0 ? 0xFF0000FF
                    : 0xFF000000);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        return view;
    }

    @Override
    protected final CharSequence getItemText(int index) {
        final Date fromDate = getWeekStart(index);

        final java.util.Calendar calendar = MiscUtils.startOfDay(fromDate);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, 6);
        final Date tillDate = calendar.getTime();

        return MiscUtils.formatDate(fromDate) + " ~ "
                + MiscUtils.formatDate(tillDate);
    }

    public final Date getWeekStart(int index) {
        return new Date(startDate.getTime() + DateUtils.WEEK_IN_MILLIS * index);
    }

    private int weekCount;

    private Date startDate;

    final WeekWheelView wheel;
}
