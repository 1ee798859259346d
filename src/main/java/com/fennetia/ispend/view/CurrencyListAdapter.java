/*
 * Backs an Android list of currencies with a cursor over the "currency" table, turning each row
 * into a Currency and binding it to a row layout. reset stores the query clauses, closes any
 * earlier cursor, opens a new query wrapped in a RetainedCursor and notifies observers. Both
 * constructors call reset, so a cursor exists from the start unless the query throws. getCount and
 * getItem requery a deactivated cursor before reading, and getView reads rows only through
 * getItem. The methods that touch the cursor are synchronized on the adapter, so reset cannot swap
 * the cursor while another of them is reading it.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.view.RetainedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.model.Currency;

import java.text.DecimalFormat;

public class CurrencyListAdapter extends BaseAdapter {
  /**
   * Shows up to twelve fraction digits and drops trailing zeros, so 1.5 formats as "1.5" and 2.0
   * as "2".
   */
  private static final DecimalFormat FORMAT_NUMBER = new DecimalFormat("#.############");

  private Activity activity;

  private SQLiteDatabase db;

  private String selection;
  private String[] selectionArgs;
  private String groupBy;
  private String having;
  private String orderBy;

  /**
   * Null before the first query and after a failed reset, so every read checks it for null and for
   * being closed.
   */
  private RetainedCursor cursor;

  public CurrencyListAdapter(final Activity activity, final SQLiteDatabase db,
      final String selection, final String[] selectionArgs, final String groupBy,
      final String having, final String orderBy) {
    this.activity = activity;
    this.db = db;
    reset(selection, selectionArgs, groupBy, having, orderBy);
  }

  public CurrencyListAdapter(final Activity activity, final SQLiteDatabase db) {
    this(activity, db, null, null, null, null, null);
  }

  @Override
  public synchronized int getCount() {
    int count = 0;
    // A missing or closed cursor gives an empty list instead of an exception.
    if (this.cursor != null && !this.cursor.isClosed()) {
      if (this.cursor.isDeactivated()) {
        this.cursor.requery();
      }
      count = this.cursor.getCount();
    }
    return count;
  }

  @Override
  public synchronized Object getItem(final int position) {
    Object item = null;
    if (this.cursor != null && !this.cursor.isClosed()) {
      if (this.cursor.isDeactivated()) {
        this.cursor.requery();
      }
      // Column indexes follow the projection order used in reset: _id, name, base, rate,
      // modify_ts.
      if (this.cursor.moveToPosition(position)) {
        final Currency currency = new Currency();
        currency.set_id(this.cursor.getString(0));
        currency.setName(this.cursor.getString(1));
        // Base is stored as an integer, and any positive value marks the base currency.
        currency.setBase((this.cursor.getInt(2) > 0 ? true : false));
        currency.setRate(this.cursor.getDouble(3));
        currency.setModify_ts(this.cursor.getLong(4));
        item = currency;
      }
    }
    return item;
  }

  @Override
  public long getItemId(final int position) {
    // Ids are row positions, not the _id column, so an item's id changes when the filter or sort
    // order changes.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      // Inflated without attaching, because the list adds the returned view to the parent itself.
      convertView = LayoutInflater.from(getActivity()).inflate(R.layout.currency_list_adapter, parent, false);
    }
    final ImageView base = (ImageView)convertView.findViewById(R.id.currency_list_adapter_base);
    final TextView code = (TextView)convertView.findViewById(R.id.currency_list_adapter_code);
    final TextView name = (TextView)convertView.findViewById(R.id.currency_list_adapter_name);
    final TextView rate = (TextView)convertView.findViewById(R.id.currency_list_adapter_rate);
    // getItem returns null when the position is past the end of the cursor, and that case falls to
    // the blank branch below.
    final Object item = getItem(position);
    if (item instanceof Currency) {
      base.setImageResource((((Currency)item).getBase().booleanValue() ? android.R.drawable.star_on
          : android.R.drawable.star_off));
      code
          .setText(((Currency)item).get_id() != null ? ((Currency)item).get_id().trim()
              : "");
      name.setText((((Currency)item).getName() != null ? ((Currency)item).getName().trim()
          : ""));
      // The base currency shows "-" in place of a rate, and a missing rate shows empty text.
      rate.setText((((Currency)item).getBase().booleanValue() ? "-"
          : (((Currency)item).getRate() != null ? FORMAT_NUMBER.format(((Currency)item).getRate()
              .doubleValue())
              : "")));
    } else {
      base.setImageResource(android.R.drawable.star_off);
      code.setText("");
      name.setText("");
      rate.setText("");
    }
    return convertView;
  }

  public Activity getActivity() {
    return this.activity;
  }

  public SQLiteDatabase getDb() {
    return db;
  }

  public synchronized void reset(final String selection, final String[] selectionArgs,
      final String groupBy, final String having, final String orderBy) {
    try {
      // The old cursor is closed before it is replaced, so its resources are released.
      if (this.cursor != null) {
        this.cursor.close();
        this.cursor = null;
      }
      // The clauses are stored before the query runs, so the getters report them even if the query
      // fails.
      this.selection = selection;
      this.selectionArgs = selectionArgs;
      this.groupBy = groupBy;
      this.having = having;
      this.orderBy = orderBy;
      this.cursor = new RetainedCursor(getActivity(), this.db.query("currency",
          new String[] {"_id", "name", "base", "rate", "modify_ts"}, this.selection,
          this.selectionArgs, this.groupBy, this.having, this.orderBy));
      notifyDataSetChanged();
    } catch (final Exception e) {
      // If the query fails, the cursor stays null from the step above, so the list reports zero
      // rows and observers are told the data is invalid.
      notifyDataSetInvalidated();
      Log.e("iSpend", e.getMessage(), e);
    }
  }

  public String getSelection() {
    return selection;
  }

  public String[] getSelectionArgs() {
    return selectionArgs;
  }

  public String getGroupBy() {
    return groupBy;
  }

  public String getHaving() {
    return having;
  }

  public String getOrderBy() {
    return orderBy;
  }
}
