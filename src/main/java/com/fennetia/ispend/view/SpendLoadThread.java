/*
 * Worker that builds the spend list's query off the handler's thread and drives SpendListHandler.
 * It posts 4 first, then the full date range (2), the filter icon state (0 or 1), and the prepared
 * query (3). On failure it posts a null query and a toast (6), and 5 always comes last. The WHERE
 * text uses "?" placeholders, and the args list gains values in exactly the same order.
 */
package com.fennetia.ispend.view;

import android.database.Cursor;
import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Loads the spends of the shown period that pass the filter (KEYWORD, CATEGORY, CURRENCY extras)
 * and posts the results to the spend list's handler.
 */
final class SpendLoadThread extends Thread {

	final SpendListActivity activity;

	SpendLoadThread(SpendListActivity activity) {
		this.activity = activity;
	}

	/** Splits a comma list into trimmed, non-empty, distinct values. */
	static ArrayList<String> values(String list, String separators) {
		ArrayList<String> result = new ArrayList<String>();
		// The separators are a regular expression, as String.split takes one. A null list is
		// treated as empty and gives an empty result.
		for (String value : (list != null ? list : "").split(separators)) {
			value = value.trim();
			// The duplicate check is case-sensitive. For example, "tea, Tea ,,tea" split on ","
			// gives [tea, Tea].
			if (value.length() > 0 && !result.contains(value)) {
				result.add(value);
			}
		}
		return result;
	}

	/** Appends "(column=? OR column=? ...)" for the values, if there are any. */
	static boolean appendAnyOf(StringBuffer clause, ArrayList<String> args, String column,
			ArrayList<String> values) {
		// An empty list appends nothing and returns false, so the caller's filtered flag is left
		// as it was.
		if (values.isEmpty()) {
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		for (String value : values) {
			// For column "category" and values [A, B], this builds "category=? OR category=?" and
			// adds A then B to args, in placeholder order.
			buffer.append(buffer.length() > 0 ? " OR " : "").append(column).append("=?");
			args.add(value);
		}
		// Each group is parenthesized and ANDed, so its ORs cannot bind to earlier conditions.
		clause.append(clause.length() > 0 ? " AND " : "").append("(").append(buffer).append(")");
		return true;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(4);
		try {
			// the range of the whole period: the first and last spend dates
			HashMap<String, Object> range = new HashMap<String, Object>();
			// MIN and MAX run over every spend, ignoring the period and filters, so the period
			// view can range over all the data.
			Cursor cursor = activity.dbHelper.getDatabase().rawQuery("SELECT MIN(date), MAX(date) FROM spend", null);
			try {
				// With no spends, MIN is NULL, the map stays empty, and the handler uses today for
				// both ends.
				if (cursor.moveToNext() && !cursor.isNull(0)) {
					range.put("min", new Date(cursor.getLong(0)));
					range.put("max", new Date(cursor.getLong(1)));
				}
			} finally {
				cursor.close();
			}
			Message message = new Message();
			message.what = 2;
			message.obj = range;
			activity.handler.sendMessage(message);
			StringBuffer clause = new StringBuffer();
			ArrayList<String> args = new ArrayList<String>();
			// A null start or end leaves that side of the range open.
			Date start = activity.periodView.getStartDate(), end = activity.periodView.getEndDate();
			if (start != null) {
				clause.append("date>=?");
				args.add(String.valueOf(start.getTime()));
			}
			if (end != null) {
				clause.append(clause.length() > 0 ? " AND " : "").append("date<=?");
				args.add(String.valueOf(end.getTime()));
			}
			boolean filtered = false;
			// Keywords split on comma or semicolon; categories and currencies split on comma only.
			ArrayList<String> keywords = values(activity.extras.getString("KEYWORD"), "[,;]");
			if (!keywords.isEmpty()) {
				filtered = true;
				StringBuffer buffer = new StringBuffer();
				for (String value : keywords) {
					// "!" escapes the LIKE wildcards in the keyword.
					String pattern = "%" + value.replaceAll("!", "!!").replaceAll("%", "!%").replaceAll("_", "!_") + "%";
					// "!" is doubled before the wildcards are escaped, so the added escape
					// characters are not doubled again. For example, "50%" becomes "%50!%%". Each
					// keyword matches either item or note.
					buffer.append(buffer.length() > 0 ? " OR " : "")
							.append("item LIKE ? ESCAPE '!' OR note LIKE ? ESCAPE '!'");
					// Two args per keyword, one for each LIKE placeholder.
					args.add(pattern);
					args.add(pattern);
				}
				clause.append(clause.length() > 0 ? " AND " : "").append("(").append(buffer).append(")");
			}
			// A compound |= always evaluates its right side, so both groups are appended even
			// after filtered is already true.
			filtered |= appendAnyOf(clause, args, "category", values(activity.extras.getString("CATEGORY"), ","));
			filtered |= appendAnyOf(clause, args, "currency", values(activity.extras.getString("CURRENCY"), ","));
			// In SpendListHandler, 0 grays the filter icon and 1 restores its colors, so the icon
			// is colored only while a filter applies.
			activity.handler.sendEmptyMessage(filtered ? 1 : 0);
			ListAdapter listAdapter = activity.listView.getAdapter() instanceof WrapperListAdapter
					? ((WrapperListAdapter) activity.listView.getAdapter()).getWrappedAdapter()
					: activity.listView.getAdapter();
			message = new Message();
			message.what = 3;
			// An adapter other than SpendListAdapter fails this cast and takes the catch path.
			// With no conditions, selection and args are null, which means no WHERE clause. Rows
			// sort by newest date, and same-day rows by modify_ts.
			message.obj = ((SpendListAdapter) listAdapter).prepareQuery(new SpendQuery(),
					clause.length() > 0 ? clause.toString() : null,
					clause.length() > 0 ? args.toArray(new String[args.size()]) : null,
					"date DESC, modify_ts DESC");
			activity.handler.sendMessage(message);
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
			Message message = new Message();
			// The null query is sent before the toast, so the list's adapter gets setQuery(null)
			// first.
			message.what = 3;
			message.obj = null;
			activity.handler.sendMessage(message);
			message = new Message();
			message.what = 6;
			message.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
			message.arg1 = Toast.LENGTH_LONG;
			activity.handler.sendMessage(message);
		} finally {
			// The finally block hides the progress dialog on every path.
			activity.handler.sendEmptyMessage(5);
		}
	}

}
