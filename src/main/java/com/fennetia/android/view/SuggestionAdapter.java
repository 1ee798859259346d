/*
 * Lists the distinct trimmed values of one SQLite column, most frequent first. Loading is split in
 * two: createQuery runs the database query into a caller-supplied AdapterQuery, and updateQuery
 * then swaps that cursor and its settings into the adapter and notifies observers. getCount and
 * getItem read the adapter's current cursor under the adapter lock, requerying it when stale.
 */
package com.fennetia.android.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class SuggestionAdapter extends BaseAdapter {
    public SuggestionAdapter(Activity activity, SQLiteDatabase database,
            String table, String column, Integer limit) {
        this.activity = activity;
        this.database = database;
        this.table = table;
        this.column = column;
        this.limit = limit;
    }

    private AdapterQuery runQuery(AdapterQuery query, String table,
            String column, Integer limit) {
        if (query == null)
            return null;
        synchronized (query) {
            try {
                // Any cursor from an earlier run is closed first; if the adapter took that cursor
                // through updateQuery, the adapter's copy is closed too and its count drops to 0.
                query.closeCursor();
                query.setTable(table);
                query.setColumn(column);
                query.setLimit(limit);
                // With a null table or column the query comes back with no cursor, which the
                // adapter shows as an empty list.
                if (query.getTable() != null && query.getColumn() != null) {
                    // Groups rows by the trimmed value, skips values that are empty after trimming, and
                    // ranks them by row count, with ties ordered by value ascending.
                    final ManagedCursor source = new ManagedCursor(activity,
                            database.query(
                                    query.getTable(),
                                    new String[] { "TRIM(" + query.getColumn()
                                            + ") AS " + query.getColumn(),
                                            "COUNT(*) AS weight" }, "LENGTH(TRIM("
                                            + query.getColumn() + "))>0", null,
                                    "TRIM(" + query.getColumn() + ")", null,
                                    "weight DESC, "
                                            + query.getColumn() + " ASC"));

                    // Example: values ' a', 'a', 'b' give 'a' with weight 2, then 'b' with weight
                    // 1. The limit is not put into the SQL; getCount applies it.
                    query.setCursor(source);
                }
            } catch (Exception e) {
                // A failed query leaves no cursor behind before the error is rethrown unchecked.
                query.closeCursor();
                throw new RuntimeException(e);
            }
        }
        return query;
    }

    public final AdapterQuery createQuery(AdapterQuery query) {
        // Uses the adapter's current table, column and limit; a null query gives null.
        return runQuery(query, table, column, limit);
    }

    public synchronized final void updateQuery(AdapterQuery query) {
        if (query == null) {
            notifyDataSetInvalidated();
        } else {
            // Waits out any runQuery still filling the same query object.
            synchronized (query) {
                try {
                    // The old cursor is closed before being replaced; the new one stays shared
                    // with the query object, so closing it through either closes it for both.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    table = query.getTable();
                    column = query.getColumn();
                    limit = query.getLimit();
                    cursor = query.getCursor();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    // Failures are logged and reported as invalidated data rather than thrown.
                    Log.e("AndroidLib", e.getMessage(), e);
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    @Override
    public synchronized final int getCount() {
        if (cursor == null || cursor.isClosed())
            return 0;

        if (cursor.isStale())
            cursor.requery();

        // A null limit means no cap; otherwise 50 rows with a limit of 10 report 10.
        if (limit == null)
            return cursor.getCount();
        else
            return Math.min(cursor.getCount(), limit.intValue());
    }

    @Override
    public synchronized final Object getItem(int position) {
        if (cursor == null || cursor.isClosed())
            return null;

        if (cursor.isStale())
            cursor.requery();

        // Column 0 holds the trimmed value; positions outside the cursor give null.
        if (cursor.moveToPosition(position))
            return cursor.getString(0);
        else
            return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        // Reads through getItem, so a closed or missing cursor or an out-of-range position shows
        // as an empty row.
        final Object editableText = getItem(position);

        View view = convertView;
        if (view == null) {
            view = new TextView(parent.getContext());
            ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            ((TextView)view).setTextColor(0xFF000000);
        }

        if (editableText instanceof String) {
            ((TextView)view).setText((String)editableText);
        } else {
            ((TextView)view).setText("");
        }

        return view;
    }

    private String table;
    private String column;
    private Integer limit;
    private Activity activity;
    private SQLiteDatabase database;
    private ManagedCursor cursor;
}
