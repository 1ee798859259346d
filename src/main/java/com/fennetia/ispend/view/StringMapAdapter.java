/*
 * Drop-down adapter for ScheduleActivity that lists the keys of an insertion-ordered map and
 * displays each key's mapped string as its label. Items are the keys in map order, and labels are
 * looked up through getLabel. getView builds a centred, optionally themed TextView for the
 * collapsed state. getDropDownView builds a large black one for each list entry.
 */
package com.fennetia.ispend.view;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;

import java.util.LinkedHashMap;

final class StringMapAdapter extends BaseAdapter {

    final ScheduleActivity activity;

    /**
     * Raw map whose keys are the items and whose values are the String labels; null means no
     * items.
     */
    private LinkedHashMap items;

    private StringMapAdapter(ScheduleActivity activity) {
        super();
        this.activity = activity;
    }

    // Access constructor used by ScheduleActivity; the byte argument only tells it apart from the private one.
    StringMapAdapter(ScheduleActivity activity, byte marker) {
        this(activity);
    }

    /**
     * Finds the key at the position and then its value. A null map or a key mapped to null gives
     * null, which the views show as empty text.
     */
    private synchronized String getLabel(int position) {
        return items != null ? (String) items.get(getItem(position)) : null;
    }

    /**
     * Swaps in a new map by reference and notifies observers, so later changes to that map show
     * only after another notification. A null map only invalidates and keeps the previous items.
     */
    public final synchronized void setItems(LinkedHashMap items) {
        if (items != null) {
            synchronized (items) {
                try {
                    this.items = items;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("iSpend", e.getMessage(), e);
                    notifyDataSetInvalidated();
                }
            }
        } else {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public final synchronized int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        String label;
        float padding;

        view = convertView;
        if (view == null) {
            // 5 dp of vertical padding converted to pixels for the screen density; for example,
            // density 2.0 gives 10 pixels.
            padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());

            view = new TextView(activity);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            ((TextView) view).setTextColor(Color.BLACK);
            ((TextView) view).setPadding(0, (int) padding, 0, (int) padding);
        }

        label = getLabel(position);
        ((TextView) view).setText(label != null ? label.trim() : "");

        return view;
    }

    @Override
    public final synchronized Object getItem(int position) {
        // The key set is copied to an array on every call. A position outside 0 to size minus 1
        // throws ArrayIndexOutOfBoundsException.
        return items != null ? items.keySet().toArray()[position] : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        String label;

        view = convertView;
        if (view == null) {
            view = new TextView(activity);
            ((TextView) view).setGravity(Gravity.CENTER);

            if (parent instanceof TextAccessor) {
                // Theme styling is applied only when the parent is a TextAccessor, using its
                // getText2 value and size 14.
                ThemePack.applyThemeToView(view, activity.getThemePack(), ((TextAccessor) parent).getText2(), 14, true);
            }
        }

        ((TextView) view).setTextColor(parent != null && parent.isEnabled() ? Color.BLACK : Color.GRAY);

        label = getLabel(position);
        ((TextView) view).setText(label != null ? label.trim() : "");

        return view;
    }

}
