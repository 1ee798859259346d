/*
 * Lets the user pick the first weekday as a value from 1 to 7 through a cyclic wheel of localized
 * day names. data and name are parallel: wheel index i, value data[i] and label name[i] belong
 * together, so getItem, setItem and getSpinnerView translate between value and index by position.
 * The wheel is built once and handed out for each drop-down request, so its current item holds the
 * selection.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.view.CustomSpinner;
import com.fennetia.ispend.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SettingsFirstDayOfWeekAdapter implements CustomSpinner.CustomAdapter {

    private Context context;
    /**
     * The wheel has one row per week name, so the week array needs as many entries as data, in the
     * same order; e.g. index 0 pairs value 1 with the first name.
     */
    private Integer[] data = {1, 2, 3, 4, 5, 6, 7};
    private String[] name;

    private WheelView wvWeek;

    public SettingsFirstDayOfWeekAdapter(Context context) {
        this.context = context;
        name = this.context.getResources().getStringArray(R.array.week);
        wvWeek = new WheelView(this.context);
        wvWeek.setCyclic(true);
        wvWeek.setViewAdapter(new ArrayWheelAdapter<String>(this.context, name) {
            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                View view = super.getItem(index, convertView, parent);
                if (view instanceof TextView) {
                    TextView tvText = (TextView) view;
                    tvText.setTextColor(Color.BLACK);
                    tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
                return view;
            }
        });
    }

    @Override
    public Object getItem() {
        // The wheel index maps straight to its value, e.g. index 2 gives 3.
        return data[wvWeek.getCurrentItem()];
    }

    @Override
    public void setItem(Object item) {
        // Matching uses equals, so only an Integer matches; a Long or String 3 does not, and null
        // matches nothing.
        for (int i = 0; i < data.length; i++) {
            if (data[i].equals(item)) {
                wvWeek.setCurrentItem(i);
                return;
            }
        }
        // An unknown value or null selects the first entry.
        wvWeek.setCurrentItem(0);
    }

    @Override
    public View getSpinnerView(Object item, View convertView, ViewGroup parent) {
        if (!(convertView instanceof TextView)) {
            convertView = new TextView(context);
            ((TextView) convertView).setTextColor(Color.BLACK);
        }
        // Same lookup as setItem, but an unmatched item shows empty text rather than the first
        // name.
        for (int i = 0; i < data.length; i++) {
            if (data[i].equals(item)) {
                ((TextView) convertView).setText(name[i]);
                return convertView;
            }
        }
        ((TextView) convertView).setText("");
        return convertView;
    }

    @Override
    public View getDropDownView(View convertView, ViewGroup parent) {
        return wvWeek;
    }

}
