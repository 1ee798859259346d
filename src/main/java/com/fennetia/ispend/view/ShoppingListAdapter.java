/*
 * List adapter over the shopping table. Reloading has two steps: query runs a fresh database query
 * into a ShoppingListQuery with the adapter's current parameters, then applyQuery swaps that
 * cursor and those parameters in and notifies the list. Rows are read lazily from the cursor,
 * which is requeried first when stale.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.view.ManagedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ShoppingRecord;

public final class ShoppingListAdapter extends BaseAdapter {

	private Activity context;
	private DatabaseHelper dbHelper;
	private String selection;
	private String[] selectionArgs;
	private String groupBy;
	private String having;
	private String orderBy;
	/**
	 * The cursor the list reads from; after applyQuery it is the same object the applied
	 * ShoppingListQuery holds.
	 */
	private ManagedCursor cursor;

	public ShoppingListAdapter(Activity context, DatabaseHelper dbHelper,
			String orderBy) {
		super();
		this.context = context;
		this.dbHelper = dbHelper;
		this.selection = null;
		this.selectionArgs = null;
		this.groupBy = null;
		this.having = null;
		this.orderBy = orderBy;
	} // ShoppingListAdapter

	/**
	 * Run query for shopping list.
	 * 
	 * @return Query instance.
	 */
	private ShoppingListQuery runQuery(ShoppingListQuery query,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// The query object is locked while its cursor is replaced, and any cursor it already held
		// is closed first. A null query is returned as null with no database access.
		if (query != null) {
			synchronized (query) {
				try {
					query.closeCursor();
					query.setSelection(selection);
					query.setSelectionArgs(selectionArgs);
					query.setGroupBy(groupBy);
					query.setHaving(having);
					query.setOrderBy(orderBy);
					// The projection order _id, item, modify_ts fixes the column indices 0, 1, 2
					// that getItem reads.
					query.setCursor(new ManagedCursor(context, dbHelper
							.getDatabase().query("shopping", new String[] {
									"_id", "item", "modify_ts" },
									query.getSelection(),
									query.getSelectionArgs(),
									query.getGroupBy(), query.getHaving(),
									query.getOrderBy())));
				} catch (Exception e) {
					// On failure the query is left without a cursor, and the error is rethrown
					// unchecked.
					query.closeCursor();
					throw new RuntimeException(e);
				} // try
			} // synchronized
		} else
			query = null;
		return query;
	} // runQuery

	/**
	 * Reuses the filter and order last applied, so a reload keeps the current view of the list.
	 */
	public final ShoppingListQuery query(ShoppingListQuery query) {
		query = runQuery(query, selection, selectionArgs, groupBy,
				having, orderBy);
		return query;
	} // query

	/**
	 * Locks the adapter and then the query, the same query lock runQuery takes. A null query, or
	 * an exception while swapping, invalidates the list instead.
	 */
	public final synchronized void applyQuery(ShoppingListQuery query) {
		if (query != null) {
			synchronized (query) {
				try {
					// The old cursor is closed before the new one is adopted, so the adapter owns
					// exactly one open cursor.
					if (cursor != null) {
						cursor.close();
						cursor = null;
					} // if
					selection = query.getSelection();
					selectionArgs = query.getSelectionArgs();
					groupBy = query.getGroupBy();
					having = query.getHaving();
					orderBy = query.getOrderBy();
					cursor = query.getCursor();
					notifyDataSetChanged();
				} catch (java.lang.Exception ex) {
					Log.e("iSpend", ex.getMessage(), ex);
					notifyDataSetInvalidated();
				} // try
			} // synchronized
		} else {
			notifyDataSetInvalidated();
		} // if
	} // applyQuery

	@Override
	public final synchronized int getCount() {
		int result = 0;
		// A missing or closed cursor counts as 0 rows; a stale one is requeried before counting.
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.isStale())
				cursor.requery();
			result = cursor.getCount();
		} // if
		return result;
	} // getCount

	@Override
	public final synchronized Object getItem(int position) {
		Object result = null;
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.isStale())
				cursor.requery();
			// A position outside the rows makes moveToPosition fail, so null is returned and
			// getView shows an empty label.
			if (cursor.moveToPosition(position)) {
				ShoppingRecord record = new ShoppingRecord();
				record.setId(cursor.getString(0));
				record.setItem(cursor.getString(1));
				record.setModifyTs(cursor.getLong(2));
				result = record;
			} // if
		} // if
		return result;
	} // getItem

	@Override
	public final long getItemId(int position) {
		// The id is the row position, not the _id column, so ids shift when rows are added or
		// removed.
		return position;
	} // getItemId

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.shopping_list_adapter,
					parent, false);
		} // if
		TextView itemLabel = (TextView) convertView
				.findViewById(R.id.shopping_list_adapter_item);
		Object obj = getItem(position);
		if (obj instanceof ShoppingRecord) {
			ShoppingRecord record = (ShoppingRecord) obj;
			itemLabel.setText(record.getItem());
		} else {
			itemLabel.setText("");
		} // if
		return convertView;
	} // getView

} // ShoppingListAdapter
