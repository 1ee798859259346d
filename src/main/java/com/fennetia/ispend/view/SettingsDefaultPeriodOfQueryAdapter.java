/*
 * Supplies a spinner list of five query periods (all, yearly, monthly, weekly, daily) whose item
 * values are the integers 0 to 4, paired by index with localized labels read once in the
 * constructor. getView draws the closed, selected row as a plain black TextView, and
 * getDropDownView draws each open-list row as larger text with vertical padding. Both reuse a
 * given convertView as a TextView made here.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.ispend.R;

public class SettingsDefaultPeriodOfQueryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each value equals its own index, so getItem(position) and getItemId(position) agree; name
     * must keep the same length and order, e.g. index 2 is both value 2 and the monthly label.
     */
    private Integer[] data = {0, 1, 2, 3, 4};
    private String[] name;

    public SettingsDefaultPeriodOfQueryAdapter(Context context) {
        this.context = context;
        name = new String[]{
                this.context.getString(R.string.period_view_all),
                this.context.getString(R.string.period_view_yearly),
                this.context.getString(R.string.period_view_monthly),
                this.context.getString(R.string.period_view_weekly),
                this.context.getString(R.string.period_view_daily)
        };
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return position < data.length ? data[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its earlier styling and only gets new text; only a fresh view gets
        // the black color set.
        if (convertView == null) {
            convertView = new TextView(context);
            ((TextView) convertView).setTextColor(Color.BLACK);
        }
        ((TextView) convertView).setText(name[position]);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Converts 5 dp to pixels for the screen density, e.g. 10 px at density 2.0; the cast
            // to int below truncates any fraction for the top and bottom padding.
            float dp5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, parent.getResources().getDisplayMetrics());
            convertView = new TextView(context);
            ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            ((TextView) convertView).setTextColor(Color.BLACK);
            ((TextView) convertView).setPadding(0, (int) dp5, 0, (int) dp5);
        }
        ((TextView) convertView).setText(name[position]);
        return convertView;
    }

}
