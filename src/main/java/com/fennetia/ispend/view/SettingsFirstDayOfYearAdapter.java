/*
 * Lets the user pick the month and day that start the year, stored as an "MM-dd" string. A
 * DateWheelView built once serves as the drop-down; getItem formats its date to "MM-dd" and
 * setItem parses such a string back into it. getSpinnerView shows the string as a localized month
 * name plus a two-digit day. No year is kept, so any parsed date falls in 1970.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.utils.Utils;
import com.fennetia.android.view.CustomSpinner;
import com.fennetia.android.view.DateWheelView;
import com.fennetia.ispend.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsFirstDayOfYearAdapter implements CustomSpinner.CustomAdapter {

    private Context context;

    /**
     * With no year field, parsing "03-15" gives March 15, 1970 in local time.
     */
    private static final SimpleDateFormat FORMAT_MONTH_DAY = new SimpleDateFormat("MM-dd");
    private static final DecimalFormat FORMAT_DAY = new DecimalFormat("00");

    private DateWheelView dwvDropDown;
    private String[] month;

    public SettingsFirstDayOfYearAdapter(Context context) {
        this.context = context;
        dwvDropDown = new DateWheelView(this.context, 6);
        // Indexed by Calendar.MONTH, which counts from 0, so the array's first entry must be
        // January.
        month = this.context.getResources().getStringArray(R.array.month);
    }

    @Override
    public Object getItem() {
        // Only month and day survive, e.g. a wheel date of March 5 in any year gives "03-05".
        return FORMAT_MONTH_DAY.format(dwvDropDown.getDate());
    }

    @Override
    public void setItem(Object item) {
        try {
            // Any item that does not parse as "MM-dd", including null (which becomes the string
            // "null"), sets the wheel to January 1, 1970 in local time.
            dwvDropDown.setDate(FORMAT_MONTH_DAY.parse(String.valueOf(item)));
        } catch (Exception e) {
            // The deprecated constructor counts the year from 1900, so 70 means 1970.
            dwvDropDown.setDate(new Date(70, Calendar.JANUARY, 1));
        }
    }

    @Override
    public View getSpinnerView(Object item, View convertView, ViewGroup parent) {
        if (!(convertView instanceof TextView)) {
            convertView = new TextView(context);
            ((TextView) convertView).setTextColor(Color.BLACK);
        }
        try {
            // For "03-05", MONTH is 2 and the day is 5, giving month[2] + " - 05"; any failure
            // here, such as null or malformed text, blanks the view.
            Calendar calendar = Utils.calendar(FORMAT_MONTH_DAY.parse(String.valueOf(item)));
            ((TextView) convertView).setText(month[calendar.get(Calendar.MONTH)] + " - " +
                    FORMAT_DAY.format(calendar.get(Calendar.DAY_OF_MONTH)));
        } catch (Exception e) {
            ((TextView) convertView).setText("");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(View convertView, ViewGroup parent) {
        // The arguments are ignored; the single wheel from the constructor is returned.
        return dwvDropDown;
    }

}
