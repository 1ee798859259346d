/*
 * Backs currency lists with rows from the "currency" table, turning each row into an ExchangeRate
 * and drawing it with a base-currency star, code, name and rate. A CurrencyQuery carries the SQL
 * clauses and an open cursor: refreshQuery runs that query again with the clauses this adapter
 * last took, and setQuery adopts the query's clauses and cursor, closing the adapter's old cursor
 * first. Row reads and counts lock the adapter and requery a stale cursor before use.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.view.ManagedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;

import java.text.DecimalFormat;

/**
 * Generic cursor adapter to show list of currency rows.
 * 
 */
public class CurrencyCursorAdapter extends BaseAdapter {
	/**
	 * Prints up to twelve fractional digits with no trailing zeros, so 2.0 shows as "2" and
	 * 0.00125 as "0.00125".
	 */
	protected static final DecimalFormat numberFormat = new DecimalFormat(
			"#.############");

	/**
	 * These fields hold the clauses of the query currently shown, and refreshQuery reuses them.
	 */
	private Activity activity = null;

	private ManagedCursor cursor = null;

	private DatabaseHelper database = null;

	private String selection = null;

	private String[] selectionArgs = null;

	private String groupBy = null;

	private String having = null;

	private String orderBy = null;

	/**
	 * Creates new instance of this list adapter.
	 * 
	 * @param initActivity
	 *            parent activity.
	 * @param initDatabase
	 *            database helper.
	 * @param initOrder
	 *            sort order of the currency query.
	 */
	public CurrencyCursorAdapter(final Activity initActivity,
			final DatabaseHelper initDatabase, final String initOrder) {
		this.activity = initActivity;

		this.database = initDatabase;

		this.selection = null;

		this.selectionArgs = null;

		this.groupBy = null;

		this.having = null;

		this.orderBy = initOrder;
	}

	/**
	 * Locking on the query keeps its clause-and-cursor swap from interleaving with setQuery, which
	 * holds the same lock while it reads the query.
	 */
	private CurrencyQuery executeQuery(CurrencyQuery query, final String where,
			final String[] whereArgs, final String by, final String onTop,
			final String order) {
		if (query != null) {
			synchronized (query) {
				try {
					// The old cursor is closed before the new one is stored, so a query never
					// leaks its previous cursor.
					query.closeCursor();

					query.setSelection(where);

					query.setSelectionArgs(whereArgs);

					query.setGroupBy(by);

					query.setHaving(onTop);

					query.setOrderBy(order);

					// The selected column order matters: getItem reads columns 0 to 4 by index.
					query.setCursor(new ManagedCursor(activity, this.database
							.getDatabase().query("currency",
									new String[] { "_id", "name", "base",
											"rate", "modify_ts" },
									query.getSelection(),
									query.getSelectionArgs(),
									query.getGroupBy(), query.getHaving(),
									query.getOrderBy())));
				} catch (Exception exception) {
					// On failure the query is left without a cursor, and the error is rethrown
					// unchecked to the caller.
					query.closeCursor();

					throw new RuntimeException(exception);
				}
			}
		} else {
			// A null query comes back as null, and nothing runs.
			query = null;
		}
		return query;
	}

	/**
	 * Returns parent activity of this adapter.
	 * 
	 * @return parent activity.
	 */
	public final Activity getActivity() {
		return this.activity;
	}

	/**
	 * Runs the given query again with the clauses currently held by this
	 * adapter.
	 */
	public final CurrencyQuery refreshQuery(final CurrencyQuery in) {
		// A worked pair: refreshQuery(q) fills q with the adapter's stored clauses and a fresh
		// cursor, and setQuery(q) then shows that cursor.
		return executeQuery(in, selection, selectionArgs, groupBy, having,
				orderBy);
	}

	/**
	 * Sets pre-constructed currency query.
	 * 
	 * @param query
	 *            instance of query holding prepared cursor.
	 */
	public final synchronized void setQuery(final CurrencyQuery query) {
		// The adapter takes ownership of the query's cursor and closes it on the next setQuery.
		if (query != null) {
			synchronized (query) {
				try {
					if (cursor != null) {
						cursor.close();

						cursor = null;
					}

					this.selection = query.getSelection();

					this.selectionArgs = query.getSelectionArgs();

					this.groupBy = query.getGroupBy();

					this.having = query.getHaving();

					this.orderBy = query.getOrderBy();

					this.cursor = query.getCursor();

					notifyDataSetChanged();
				} catch (Exception exception) {
					Log.e("iSpend", exception.getMessage(), exception);

					notifyDataSetInvalidated();
				}
			}
		} else {
			// A null query, or any error while adopting one, tells observers the data is invalid
			// rather than empty.
			notifyDataSetInvalidated();
		}
	}

	@Override
	public synchronized int getCount() {
		int count = 0;

		// A missing or closed cursor counts as zero rows.
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.isStale()) {
				cursor.requery();
			}

			count = cursor.getCount();
		}
		return count;
	}

	@Override
	public synchronized Object getItem(final int position) {
		ExchangeRate result = null;

		if (cursor != null && !cursor.isClosed()) {
			if (cursor.isStale()) {
				cursor.requery();
			}

			// Positions outside the cursor return null, which getView draws as a blank row.
			if (cursor.moveToPosition(position)) {
				result = new ExchangeRate();

				// The currency code comes from the _id column, index 0.
				result.setCode(cursor.getString(0));

				result.setName(cursor.getString(1));

				// Any positive value in the base column marks the base currency.
				result.setBase(Boolean.valueOf(cursor.getInt(2) > 0));

				result.setRate(Double.valueOf(cursor.getDouble(3)));

				result.setModifyTs(Long.valueOf(cursor.getLong(4)));
			}
		}
		return result;
	}

	@Override
	public long getItemId(final int position) {
		// Row ids are just positions, because the code in column 0 is a string.
		return position;
	}

	@Override
	public View getView(final int position, View view,
			final ViewGroup viewGroup) {
		final View result;

		if (view == null) {
			result = LayoutInflater.from(activity).inflate(
					R.layout.currency_list_adapter, viewGroup, false);
		} else {
			result = view;
		}

		final ImageView base = (ImageView) result
				.findViewById(R.id.currency_list_adapter_base);

		final TextView code = (TextView) result
				.findViewById(R.id.currency_list_adapter_code);

		final TextView named = (TextView) result
				.findViewById(R.id.currency_list_adapter_name);

		final TextView rated = (TextView) result
				.findViewById(R.id.currency_list_adapter_rate);

		final Object object = getItem(position);

		// The base currency shows a filled star and "-" for its rate, since its rate is implied;
		// other rows show the formatted rate, or an empty string when the rate is null.
		if (object instanceof ExchangeRate) {
			base.setImageResource(((ExchangeRate) object).getBase().booleanValue() ? android.R.drawable.star_on
					: android.R.drawable.star_off);

			code.setText(((ExchangeRate) object).getCode() != null ? ((ExchangeRate) object)
					.getCode().trim() : "");

			named.setText(((ExchangeRate) object).getName() != null ? ((ExchangeRate) object)
					.getName().trim() : "");

			rated.setText(((ExchangeRate) object).getBase().booleanValue() ? "-"
					: ((ExchangeRate) object).getRate() != null ? numberFormat
							.format(((ExchangeRate) object).getRate()
									.doubleValue())
							: "");
		} else {
			base.setImageResource(android.R.drawable.star_off);

			code.setText("");

			named.setText("");

			rated.setText("");
		}
		return result;
	}
}
