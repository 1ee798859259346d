/*
 * Lets the user pick a day of the month, 1 to 31, for a CustomSpinner. One cyclic wheel built in
 * the constructor serves as the drop-down, and getItem and setItem convert between its zero-based
 * position and the day number. getSpinnerView shows the chosen day as a two-digit string. The same
 * wheel is returned for every drop-down request, so its current position is the selection state.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.view.CustomSpinner;

import java.text.DecimalFormat;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SettingsFirstDayOfMonthAdapter implements CustomSpinner.CustomAdapter {

    private Context context;

    /**
     * Pads to two digits, e.g. 7 becomes "07", matching the wheel's "%02d" labels.
     */
    private static final DecimalFormat FORMAT_DAY = new DecimalFormat("00");
    private WheelView wvDay;

    public SettingsFirstDayOfMonthAdapter(Context context) {
        this.context = context;
        wvDay = new WheelView(this.context);
        // Cyclic, so scrolling past 31 wraps back to 01.
        wvDay.setCyclic(true);
        // Wheel index 0 shows 1 and index 30 shows 31, which is why getItem adds 1 and setItem
        // subtracts 1.
        wvDay.setViewAdapter(new NumericWheelAdapter(this.context, 1, 31, "%02d") {
            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                // The base adapter builds or reuses the label; only TextViews are restyled.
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
        // For example, a wheel at index 14 yields 15.
        return new Integer(wvDay.getCurrentItem() + 1);
    }

    @Override
    public void setItem(Object item) {
        // An Integer such as 15 moves the wheel to index 14; anything else, including null, resets
        // it to day 1.
        if (item instanceof Integer) {
            wvDay.setCurrentItem(((Integer) item).intValue() - 1);
        } else {
            wvDay.setCurrentItem(0);
        }
    }

    @Override
    public View getSpinnerView(Object item, View convertView, ViewGroup parent) {
        // A convertView that is not a TextView is replaced rather than cast.
        if (!(convertView instanceof TextView)) {
            convertView = new TextView(context);
            ((TextView) convertView).setTextColor(Color.BLACK);
        }
        ((TextView) convertView).setText(item instanceof Integer ?
                FORMAT_DAY.format(((Integer) item).intValue()) : "");
        return convertView;
    }

    @Override
    public View getDropDownView(View convertView, ViewGroup parent) {
        // The arguments are ignored; the wheel from the constructor is returned each time.
        return wvDay;
    }

}
