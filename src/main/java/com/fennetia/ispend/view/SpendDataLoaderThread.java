/*
 * Loads statistics detail data off the UI thread and reports to the activity's handler by message
 * code: 1 before work, 0 with a result map or null, 3 with error text, and 2 at the end. It
 * resolves the date range, builds a SQL filter from the activity extras, sums matching rows per
 * currency into a converted total, then adds a category clause and lets the list adapter prepare
 * the narrowed query for the subtotal.
 */
package com.fennetia.ispend.view;

import android.database.Cursor;
import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.backup.Money;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class SpendDataLoaderThread extends Thread {

	SpendDataLoaderThread(StatisticsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(1);
		try {
			SpendQuery buffer;
			// The list view may hand back a wrapper adapter, so the wrapped one is used; if it is
			// not a StatisticsDetailAdapter, nothing is loaded and only messages 1 and 2 are sent.
			ListAdapter listAdapter = activity.listView.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) activity.listView
					.getAdapter()).getWrappedAdapter()
					: activity.listView.getAdapter();
			if (listAdapter instanceof StatisticsDetailAdapter) {
				Date fromDate = activity.fromDate;
				Date toDate = activity.toDate;
				// A missing start date falls back to the earliest spend date; with an empty table
				// it stays null and no lower bound is added.
				if (fromDate == null) {
					Cursor cursor = activity.dataHelper.getDatabase().query(
							"spend",
							new String[] { "date" },
							null,
							null,
							null,
							null,
							"date ASC");
					try {
						if (cursor.moveToNext()) {
							fromDate = new Date(cursor.getLong(0));
						}
					} finally {
						cursor.close();
					}
				}
				if (toDate == null) {
					Cursor cursor = activity.dataHelper.getDatabase().query(
							"spend",
							new String[] { "date" },
							null,
							null,
							null,
							null,
							"date DESC");
					try {
						if (cursor.moveToNext()) {
							toDate = new Date(cursor.getLong(0));
						}
					} finally {
						cursor.close();
					}
				}
				// Reversed bounds are swapped, so a range given in milliseconds as 500 to 100
				// becomes 100 to 500.
				if (fromDate != null
						&& toDate != null
						&& fromDate.getTime() > toDate.getTime()) {
					Date tempDate = fromDate;
					fromDate = toDate;
					toDate = tempDate;
				}
				String keywords = activity.extras.getString("KEYWORD") != null ? activity.extras
						.getString("KEYWORD").trim()
						: "";
				String categories = activity.extras
						.getString("CATEGORY") != null ? activity.extras
						.getString("CATEGORY").trim()
						: "";
				// Categories arrive as a comma-separated list; entries are trimmed and blank or
				// repeated ones dropped, so " a, b,,a " yields [a, b].
				String[] t = categories.split(",");
				ArrayList<String> list1 = new ArrayList<String>();
				if (t != null) {
					for (String t1 : t) {
						t1 = t1.trim();
						if (t1.length() > 0 && !list1.contains(t1)) {
							list1.add(t1);
						}
					}
				}
				String currencies = activity.extras
						.getString("CURRENCY") != null ? activity.extras
						.getString("CURRENCY").trim()
						: "";
				t = currencies.split(",");
				ArrayList<String> list2 = new ArrayList<String>();
				if (t != null) {
					for (String t1 : t) {
						t1 = t1.trim();
						if (t1.length() > 0 && !list2.contains(t1)) {
							list2.add(t1);
						}
					}
				}
				// Clauses are joined with AND, and each placeholder's argument is added to list0
				// in the same order its ? appears in the text.
				StringBuffer buf0 = new StringBuffer();
				ArrayList<String> list0 = new ArrayList<String>();
				if (fromDate != null) {
					buf0.append((buf0.length() > 0 ? " AND " : "") 
							+ "date>=?");
					list0.add(String.valueOf(fromDate.getTime()));
				}
				if (toDate != null) {
					buf0.append((buf0.length() > 0 ? " AND " : "")
							+ "date<=?");
					list0.add(String.valueOf(toDate.getTime()));
				}
				if (keywords != null && keywords.trim().length() > 0) {
					String[] t0 = keywords.split("[,;]");
					StringBuffer buf1 = new StringBuffer();
					if (t0 != null) {
						ArrayList<String> list3 = new ArrayList<String>();
						for (String t1 : t0) {
							t1 = t1.trim();
							if (t1.length() > 0 && !list3.contains(t1)) {
								list3.add(t1);
							}
						}
						for (String value : list3) {
							// escape the escape character first, then the wildcards
							value = value.replaceAll("!", "!!")
									.replaceAll("%", "!%")
									.replaceAll("_", "!_");
							// With '!' as the LIKE escape, "50%_off" becomes "%50!%!_off%", so its
							// % and _ match literally; the same argument is added twice, once for
							// item and once for note.
							buf1.append((buf1.length() > 0 ? " OR "
									: "") + "item LIKE ? ESCAPE '!' OR "
									+ "note LIKE ? ESCAPE '!'");
							list0.add("%" + value + "%");
							list0.add("%" + value + "%");
						}
						buf0.append((buf0.length() > 0 ? " AND " : "") 
								+ "(" + buf1.toString() + ")");
					}
				}
				// Categories, then currencies, each become a parenthesised OR group; for example,
				// [a, b] adds (category=? OR category=?) with arguments a and b.
				if (!list1.isEmpty()) {
					StringBuffer buf2 = new StringBuffer();
					for (String value : list1) {
						buf2.append((buf2.length() > 0 ? " OR " : "") 
								+ "category=?");
						list0.add(value);
					}
					buf0.append((buf0.length() > 0 ? " AND " : "") 
							+ "(" + buf2.toString() + ")");
				}
				if (!list2.isEmpty()) {
					StringBuffer buf3 = new StringBuffer();
					for (String value : list2) {
						buf3.append((buf3.length() > 0 ? " OR " : "") 
								+ "currency=?");
						list0.add(value);
					}
					buf0.append((buf0.length() > 0 ? " AND " : "") 
							+ "(" + buf3.toString() + ")");
				}
				String selection = null;
				String[] selectionArgs = null;
				if (buf0.length() > 0) {
					selection = buf0.toString();
					selectionArgs = list0.toArray(new String[list0.size()]);
				}
				LinkedHashMap<String, ExchangeRate> rateMap = ExchangeRate
						.loadAllRates(activity.dataHelper.getDatabase());
				BigDecimal normalizedTotal = new BigDecimal(0);
				// Sums amounts per currency under the filter without the category clause, so
				// normalizedTotal covers all categories and serves as the base for the percentage.
				Cursor cursor = activity.dataHelper.getDatabase().query(
						"spend",
						new String[] { "currency",
								"SUM(amount)" },
						selection,
						selectionArgs,
						"currency",
						null,
						null);
				try {
					while (cursor.moveToNext()) {
						Money money = new Money();
						money.setCurrency(rateMap.get(cursor.getString(0)));
						// The double sum goes through String.valueOf so BigDecimal keeps its short
						// decimal form, for example 12.3, rather than the long binary expansion.
						money.setAmount(new BigDecimal(String.valueOf(cursor
								.getDouble(1))));
						normalizedTotal = normalizedTotal.add(money
								.getConverted());
					}
				} finally {
					cursor.close();
				}
				String uuid = null;
				// The category key comes from the item's CATEGORY extra: a BackupRecord's trimmed
				// title or a trimmed string, otherwise null.
				if (activity.item.getExtra((Serializable) "CATEGORY") instanceof BackupRecord) {
					uuid = ((BackupRecord) activity.item
							.getExtra((Serializable) "CATEGORY")).getTitle() != null ? ((BackupRecord) activity.item
							.getExtra((Serializable) "CATEGORY")).getTitle().trim()
							: null;
				} else if (activity.item.getExtra((Serializable) "CATEGORY") instanceof String) {
					uuid = ((String) activity.item
							.getExtra((Serializable) "CATEGORY")).trim();
				}
				// Matches rows in that category or in any category whose parent is it; its two
				// placeholders come last, so the key fills the final two argument slots.
				selection = (selection != null ? selection + " AND " : "")
						+ "(spend.category=? OR "
						+ "EXISTS(SELECT * FROM category cTemp "
						+ "WHERE cTemp.parent=? AND cTemp._id=spend.category))";
				String[] queryArgs;
				if (selectionArgs != null) {
					queryArgs = new String[selectionArgs.length + 2];
					System.arraycopy(selectionArgs, 0, queryArgs, 0,
							selectionArgs.length);
				} else {
					queryArgs = new String[2];
				}
				queryArgs[queryArgs.length - 2] = uuid;
				queryArgs[queryArgs.length - 1] = uuid;
				buffer = new SpendQuery();
				// The adapter prepares the query with newest-first ordering and returns the
				// SpendQuery whose totals, when present, are converted and summed into
				// normalizedSubtotal.
				buffer = ((StatisticsDetailAdapter) listAdapter).prepareQuery(buffer,
						selection, queryArgs, "date DESC, modify_ts DESC");
				BigDecimal normalizedSubtotal = new BigDecimal(0);
				if (buffer.getTotals() != null) {
					for (Money money : (List<Money>) buffer.getTotals()) {
						normalizedSubtotal = normalizedSubtotal.add(money
								.getConverted());
					}
				}
				HashMap<String, Object> temp = new HashMap<String, Object>();
				temp.put("from", fromDate);
				temp.put("to", toDate);
				temp.put("normalizedTotal", normalizedTotal);
				temp.put("normalizedSubtotal", normalizedSubtotal);
				temp.put("buffer", buffer);
				Message message = new Message();
				message.what = 0;
				message.obj = temp;
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
			// On failure, code 0 with a null object makes the handler set a null query, then code
			// 3 carries the error text for a long toast; the finally block still sends 2.
			Message message = new Message();
			message.what = 0;
			message.obj = null;
			activity.handler.sendMessage(message);
			message = new Message();
			message.what = 3;
			message.obj = activity.getText(R.string.message_operation_failed)
					+ "\n" + e.getMessage();
			message.arg1 = Toast.LENGTH_LONG;
			activity.handler.sendMessage(message);
			return;
		} finally {
			activity.handler.sendEmptyMessage(2);
		}
	}

	final StatisticsDetailActivity activity;
}
