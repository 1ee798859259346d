/*
 * Shows schedule rows from the schedule table, read through a ManagedCursor. Loading happens in
 * two steps. First, loadQuery runs the query into a ScheduleQuery; DataLoadThread does this off
 * the UI thread. Then applyQuery, called from ScheduleListHandler, closes the old cursor, adopts
 * the query's cursor and criteria, and notifies observers. getCount and getItem read the current
 * cursor, and getItem builds one ScheduleRecord per row. getView renders the item name, date,
 * weekday, a frequency description and a normal or gray icon for open or finished schedules. The
 * cursor and the stored criteria are the state shared between these steps.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ManagedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ScheduleRecord;

import java.util.Calendar;
import java.util.Date;

public final class ScheduleListAdapter extends BaseAdapter {

    private Activity activity;
    private DatabaseHelper database;
    /**
     * Cursor now shown; applyQuery replaces it and closes the previous one. It is null until the
     * first query is applied, and the list is then empty.
     */
    private ManagedCursor cursor;
    /**
     * Day names indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is used for Sunday.
     */
    private String[] weekNames;
    /**
     * Criteria kept from the last applied query and reused by loadQuery. The constructor sets all
     * of them but orderBy to null, so the first load selects every row.
     */
    private String selection;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    /**
     * Both icons are built on first use and cached for the adapter's lifetime.
     */
    private Drawable scheduleIcon;
    private Drawable grayIcon;

    public ScheduleListAdapter(Activity activity, DatabaseHelper database, String orderBy) {
        this.activity = activity;
        this.database = database;

        weekNames = this.activity.getResources().getStringArray(R.array.week);

        selection = null;
        selectionArgs = null;
        groupBy = null;
        having = null;
        this.orderBy = orderBy;
    }

    private Drawable getScheduleIcon() {
        if (this.scheduleIcon == null) {
            this.scheduleIcon = activity.getResources().getDrawable(R.drawable.schedule);
        }

        return this.scheduleIcon;
    }

    /**
     * Fills the given query with the criteria and a newly opened cursor over the schedule table,
     * first closing any cursor it held, all while holding the query's lock. A null query comes
     * back as null without touching the database. A failure is rethrown wrapped in
     * RuntimeException, which DataLoadThread catches and reports.
     */
    private ScheduleQuery fillQuery(ScheduleQuery query, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (query != null) {
            synchronized (query) {
                try {
                    query.closeCursor();

                    query.setSelection(selection);
                    query.setSelectionArgs(selectionArgs);
                    query.setGroupBy(groupBy);
                    query.setHaving(having);
                    query.setOrderBy(orderBy);
                    // The last column tells whether the schedule still has runs left.
                    query.setCursor(new ManagedCursor((activity), database.getDatabase().query("schedule", new String[]{"_id", "category", "item", "date", "currency", "amount", "note", "frequency_type", "frequency_interval", "frequency_times", "invoked", "modify_ts", "((frequency_type=0 AND invoked<=0) OR (frequency_type!=0 AND (frequency_times=0 OR frequency_times>invoked))) AS open"}, query.getSelection(), query.getSelectionArgs(), query.getGroupBy(), query.getHaving(), query.getOrderBy())));
                } catch (Exception e) {
                    // Leaves the query without a cursor before the wrapped exception is thrown.
                    query.closeCursor();

                    throw new RuntimeException(e);
                }
            }
        } else {
            query = null;
        }

        return query;
    }

    /**
     * Builds a grayscale copy of the schedule icon once. It draws the icon into a bitmap at its
     * intrinsic size, then redraws that bitmap through a zero-saturation color filter into a
     * second bitmap.
     */
    private Drawable getGrayIcon() {
        if (this.grayIcon == null) {
            Drawable normalIcon = getScheduleIcon();
            // ARGB_8888 keeps alpha for icons with any transparency; the smaller RGB_565 is used
            // only for fully opaque ones.
            Bitmap normalBitmap = Bitmap.createBitmap(normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight(), normalIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            // A drawable paints within its bounds, so they are set to the intrinsic size before
            // drawing.
            normalIcon.setBounds(0, 0, normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight());
            normalIcon.draw(new Canvas(normalBitmap));

            Bitmap grayBitmap = Bitmap.createBitmap(normalBitmap.getWidth(), normalBitmap.getHeight(), normalBitmap.getConfig());

            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 turns each pixel into a gray of matching luminance.
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            new Canvas(grayBitmap).drawBitmap(normalBitmap, 0, 0, paint);

            // The intermediate bitmap is not needed once the gray copy exists, so its pixel memory
            // is released.
            normalBitmap.recycle();

            this.grayIcon = new BitmapDrawable(grayBitmap);
        }

        return this.grayIcon;
    }

    /**
     * Runs the query with the criteria last applied to this adapter. DataLoadThread calls it, so
     * the database work stays off the UI thread.
     */
    public final ScheduleQuery loadQuery(ScheduleQuery query) {
        return fillQuery(query, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Adopts a loaded query. It closes the cursor shown so far and copies the query's criteria so
     * the next loadQuery repeats them. It then takes over the query's cursor and notifies
     * observers. From then on the adapter closes that cursor when the next query is applied.
     */
    public final synchronized void applyQuery(ScheduleQuery query) {
        if (query != null) {
            synchronized (query) {
                try {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }

                    selection = query.getSelection();
                    selectionArgs = query.getSelectionArgs();
                    groupBy = query.getGroupBy();
                    having = query.getHaving();
                    orderBy = query.getOrderBy();
                    cursor = query.getCursor();

                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("iSpend", e.getMessage(), e);
                    // An error while switching also invalidates, so the retry view appears instead
                    // of stale rows.
                    notifyDataSetInvalidated();
                }
            }
        } else {
            // A null query, which DataLoadThread causes after a failed load, invalidates the data
            // so EmptyStateObserver shows the retry view.
            notifyDataSetInvalidated();
        }
    }

    @Override
    public final synchronized int getCount() {
        int count = 0;

        // A missing or closed cursor counts as zero rows, which empties the list.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.isStale()) {
                cursor.requery();
            }

            count = cursor.getCount();
        }

        return count;
    }

    @Override
    public final synchronized Object getItem(int position) {
        ScheduleRecord schedule;

        if (cursor != null && !cursor.isClosed()) {
            if (cursor.isStale()) {
                cursor.requery();
            }

            // Null is returned when the position is outside the cursor's rows or no usable cursor
            // exists; getView then shows a blank row with the gray icon.
            if (cursor.moveToPosition(position)) {
                schedule = new ScheduleRecord();
                // Column indexes follow the projection in fillQuery, from 0 for _id to 11 for
                // modify_ts; the open column at 12 is not read.
                schedule.setId(cursor.getString(0));
                schedule.setCategory(cursor.getString(1));
                schedule.setItem(cursor.getString(2));
                schedule.setDate(cursor.getLong(3));
                schedule.setCurrency(cursor.getString(4));
                schedule.setAmount(cursor.getDouble(5));
                schedule.setNote(cursor.getString(6));
                schedule.setFrequencyType(cursor.getInt(7));
                schedule.setFrequencyInterval(cursor.getInt(8));
                schedule.setFrequencyTimes(cursor.getInt(9));
                schedule.setInvoked(cursor.getInt(10));
                schedule.setModifyTs(cursor.getLong(11));

                return schedule;
            }
        }

        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id, so ids change when rows move between reloads.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageView stateView;
        TextView itemView;
        TextView dateView;
        TextView weekView;
        TextView frequencyView;
        Object schedule;
        Calendar calendar;
        Date date;
        StringBuffer buffer;

        view = convertView;
        // Recycled rows are reused as they are. Both branches below set every text and the icon,
        // so nothing from a previous row remains.
        if (view == null) {
            view = LayoutInflater.from((activity)).inflate(R.layout.schedule_list_adapter, parent, false);
        }

        stateView = (ImageView) view.findViewById(R.id.schedule_list_adapter_state);
        itemView = (TextView) view.findViewById(R.id.schedule_list_adapter_item);
        dateView = (TextView) view.findViewById(R.id.schedule_list_adapter_date);
        weekView = (TextView) view.findViewById(R.id.schedule_list_adapter_week);
        frequencyView = (TextView) view.findViewById(R.id.schedule_list_adapter_frequency);

        // getItem builds a new ScheduleRecord from the cursor on every call.
        schedule = getItem(position);
        if (schedule instanceof ScheduleRecord) {
            itemView.setText(((ScheduleRecord) schedule).getItem());
            // The stored date is epoch milliseconds; the same Date feeds both the date text and
            // the weekday lookup.
            dateView.setText(MiscUtils.formatDate(date = new Date(((ScheduleRecord) schedule).getDate())));
            // Example: a Wednesday gives DAY_OF_WEEK 4, so weekNames[3] is shown.
            weekView.setText(weekNames[(calendar = MiscUtils.startOfDay(date)).get(Calendar.DAY_OF_WEEK) - 1]);

            buffer = new StringBuffer();
            // Type 0 is a one-off; types 1 to 4 repeat every interval of days, weeks, months or
            // years. Any other type leaves the text empty.
            switch (((ScheduleRecord) schedule).getFrequencyType()) {
                case 0:
                    buffer.append(activity.getString(R.string.schedule_frequency_once));

                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    buffer.append(activity.getString(R.string.schedule_frequency_interval_prefix));
                    // Example: type 2 with interval 2 and 5 runs gives the interval prefix, " 2 ",
                    // the interval suffix, the type prefix, the week word and the type suffix,
                    // then on a new line the times prefix, " 5 " and the times suffix.
                    buffer.append(" " + ((ScheduleRecord) schedule).getFrequencyInterval() + " ");
                    buffer.append(activity.getString(R.string.schedule_frequency_interval_suffix));

                    buffer.append(activity.getString(R.string.schedule_frequency_type_prefix));
                    buffer.append(" ");

                    switch (((ScheduleRecord) schedule).getFrequencyType()) {
                        case 1:
                            buffer.append(activity.getString(R.string.schedule_frequency_type_day));

                            break;
                        case 2:
                            buffer.append(activity.getString(R.string.schedule_frequency_type_week));

                            break;
                        case 3:
                            buffer.append(activity.getString(R.string.schedule_frequency_type_month));

                            break;
                        case 4:
                            buffer.append(activity.getString(R.string.schedule_frequency_type_year));

                            break;
                    }

                    buffer.append(" ");
                    buffer.append(activity.getString(R.string.schedule_frequency_type_suffix));

                    buffer.append("\n");
                    // A null or non-positive run limit is shown as repeating forever.
                    if (((ScheduleRecord) schedule).getFrequencyTimes() != null && ((ScheduleRecord) schedule).getFrequencyTimes() > 0) {
                        buffer.append(activity.getString(R.string.schedule_frequency_times_prefix));
                        buffer.append(" " + ((ScheduleRecord) schedule).getFrequencyTimes() + " ");
                        buffer.append(activity.getString(R.string.schedule_frequency_times_suffix));
                    } else {
                        buffer.append(activity.getString(R.string.schedule_frequency_times_forever));
                    }

                    break;
            }
            frequencyView.setText(buffer.toString());

            // Schedules with runs left get the normal icon, finished ones the gray one.
            if ((((ScheduleRecord) schedule).getFrequencyType() == 0 && ((ScheduleRecord) schedule).getInvoked() <= 0) || (((ScheduleRecord) schedule).getFrequencyType() != 0 && (((ScheduleRecord) schedule).getFrequencyTimes() == 0 || ((ScheduleRecord) schedule).getFrequencyTimes() > ((ScheduleRecord) schedule).getInvoked()))) {
                stateView.setImageDrawable(getScheduleIcon());
            } else {
                stateView.setImageDrawable(getGrayIcon());
            }
        } else {
            // No record exists for this position, so the row gets blank texts and the gray icon.
            stateView.setImageDrawable(getGrayIcon());
            itemView.setText("");
            dateView.setText("");
            weekView.setText("");
            frequencyView.setText("");
        }

        return view;
    }

}
