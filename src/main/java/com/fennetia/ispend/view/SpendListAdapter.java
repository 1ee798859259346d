/*
 * Backs a list of spend rows with a database cursor. prepareQuery fills a SpendQuery with a cursor
 * over matching spend rows and with per-currency sums sorted largest first. setQuery then swaps
 * that cursor and those totals into the adapter and notifies observers. getItem turns the cursor
 * row at a position into a SpendRecord, and getView renders it with category colour and name, an
 * optional sub-category, the date, the formatted amount and a thumbnail. Category rows and
 * exchange rates are cached lazily and reused across rows, and both prepareQuery and setQuery lock
 * the SpendQuery so that a query is not adopted while it is half rebuilt.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ColoredView;
import com.fennetia.android.view.ManagedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.backup.Money;
import com.fennetia.ispend.backup.SpendRecord;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public class SpendListAdapter extends BaseAdapter {

	/**
	 * Groups thousands with commas and keeps at most two fraction digits, so 1234.567 prints as
	 * 1,234.57 and 5 prints as 5.
	 */
	protected static final DecimalFormat amountFormat = new DecimalFormat("##,###,###.##");

	private Activity activity;
	private DatabaseHelper dbHelper;

	private String selection;
	private String[] selectionArgs;
	private String groupBy;
	private String having;
	private String orderBy;
	/**
	 * Cursor adopted from the last SpendQuery; it is closed when setQuery adopts the next one.
	 */
	private ManagedCursor cursor;
	/**
	 * Per-currency Money sums from the last query, with the largest converted amount first.
	 */
	private List totals;
	private ImageThumbnailLoader imageLoader;
	/**
	 * Maps a category id to its record and is created on the first lookup; only ids that were
	 * found are stored.
	 */
	private Hashtable categoryCache;
	/**
	 * Exchange rates keyed by the spend currency value, loaded on the first summed row and reused
	 * afterwards.
	 */
	private LinkedHashMap currencyCache;

	@SuppressWarnings("unchecked")
	private SpendListAdapter(Activity activity, DatabaseHelper dbHelper) {
		this.activity = activity;
		this.dbHelper = dbHelper;
		this.selection = null;
		this.selectionArgs = null;
		this.groupBy = null;
		this.having = null;
		this.orderBy = null;
	}

	// the extra parameter only distinguishes this public entry point from the private constructor
	public SpendListAdapter(Activity activity, DatabaseHelper dbHelper, byte marker) {
		this(activity, dbHelper);
	}

	public final Activity getActivity() {
		return this.activity;
	}

	/**
	 * Reads the database only on a cache miss. Record fields carry category columns: title is _id,
	 * filePath is parent, mimeType is name, version is tag, description is note and size is
	 * modify_ts. Returns null when no row matches. id must not be null, because Hashtable rejects
	 * null keys.
	 */
	public final BackupRecord findCategory(String id) {
		if (this.categoryCache == null) {
			this.categoryCache = new Hashtable();
		}
		BackupRecord result = (BackupRecord) this.categoryCache.get(id);
		if (result == null) {
			Cursor c = this.dbHelper.getDatabase().query("category", new String[] { "_id", "parent", "name", "tag", "note", "modify_ts" }, "_id=?", new String[] { id }, null, null, null);
			try {
				if (c.moveToNext()) {
					result = new BackupRecord();
					result.setTitle(c.getString(0));
					result.setFilePath(c.getString(1));
					result.setMimeType(c.getString(2));
					result.setVersion(c.getString(3));
					result.setDescription(c.getString(4));
					result.setSize(Long.valueOf(c.getLong(5)));
					this.categoryCache.put(id, result);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Closes the query's old cursor, stores the new selection and ordering with grouping and
	 * having cleared, and opens a fresh cursor. It then computes one Money total per currency. A
	 * null requery is returned without touching the database. On failure the cursor is closed and
	 * the error is rethrown unchecked.
	 */
	public final SpendQuery prepareQuery(SpendQuery requery, String selection, String[] selectionArgs, String orderBy) {
		if (requery != null) {
			synchronized (requery) {
				try {
					requery.closeCursor();
					requery.setSelection(selection);
					requery.setSelectionArgs(selectionArgs);
					requery.clearGroupBy();
					requery.clearHaving();
					requery.setOrderBy(orderBy);
					// This projection order fixes the column indexes that getItem reads, so the
					// two must change together.
					requery.setCursor(new ManagedCursor(this.activity, this.dbHelper.getDatabase().query("spend", new String[] { "_id", "category", "item", "date", "currency", "amount", "note", "modify_ts" }, requery.getSelection(), requery.getSelectionArgs(), requery.getGroupBy(), requery.getHaving(), requery.getOrderBy())));
					ArrayList sums = new ArrayList();
					Cursor c = this.dbHelper.getDatabase().query("spend", new String[] { "currency", "SUM(amount)" }, requery.getSelection(), requery.getSelectionArgs(), "currency", null, null);
					try {
						while (c.moveToNext()) {
							Money money = new Money();
							String currency = c.getString(0);
							if (this.currencyCache == null) {
								this.currencyCache = ExchangeRate.loadAllRates(this.dbHelper.getDatabase());
							}
							money.setCurrency((ExchangeRate) this.currencyCache.get(currency));
							// Going through the double's string form keeps the value as printed,
							// for example 12.5, instead of its full binary expansion.
							money.setAmount(new BigDecimal(String.valueOf(c.getDouble(1))));
							sums.add(money);
						}
					} finally {
						c.close();
					}
					// order the totals by converted amount, largest first
					for (int i = 0; i < sums.size() - 1; i++) {
						Money m1 = (Money) sums.get(i);
						for (int j = i + 1; j < sums.size(); j++) {
							Money m2 = (Money) sums.get(j);
							// m1 always holds the element currently at i, so after a swap it
							// becomes the larger m2. Example: converted values 3, 7, 5 become 7,
							// 3, 5 after the first pass and 7, 5, 3 after the second.
							if (m1.getConverted().compareTo(m2.getConverted()) < 0) {
								sums.set(i, m2);
								sums.set(j, m1);
							} else {
								m2 = m1;
							}
							m1 = m2;
						}
					}
					requery.setTotals(sums);
				} catch (Exception e) {
					requery.closeCursor();
					throw new RuntimeException(e);
				}
			}
		} else {
			requery = null;
		}
		return requery;
	}

	/**
	 * The loader is created on first use with the first image view's layout width and height, and
	 * that size then applies to every later image.
	 */
	public final void loadImage(ImageView imageView, Object uri) {
		if (this.imageLoader == null) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			this.imageLoader = new ImageThumbnailLoader(this.activity, lp.width, lp.height);
		}
		this.imageLoader.displayImage(imageView, uri);
	}

	/**
	 * Closes the previous cursor and clears the thumbnail cache before taking the query's cursor
	 * and totals. A null query or any failure invalidates the data set instead.
	 */
	public final synchronized void setQuery(SpendQuery query) {
		if (query != null) {
			synchronized (query) {
				try {
					if (this.cursor != null) {
						this.cursor.close();
						this.cursor = null;
					}
					if (this.imageLoader != null) {
						this.imageLoader.clearCache();
					}
					this.selection = query.getSelection();
					this.selectionArgs = query.getSelectionArgs();
					this.groupBy = query.getGroupBy();
					this.having = query.getHaving();
					this.orderBy = query.getOrderBy();
					this.cursor = query.getCursor();
					this.totals = query.getTotals();
					this.notifyDataSetChanged();
				} catch (Exception e) {
					Log.e("iSpend", e.getMessage(), e);
					this.notifyDataSetInvalidated();
				}
			}
		} else {
			this.notifyDataSetInvalidated();
		}
	}

	public final List getTotals() {
		return this.totals;
	}

	@Override
	public synchronized int getCount() {
		if ((this.cursor == null) || this.cursor.isClosed()) {
			return 0;
		} else {
			if (this.cursor.isStale()) {
				this.cursor.requery();
			}
			return this.cursor.getCount();
		}
	}

	@Override
	public synchronized Object getItem(int position) {
		if ((this.cursor == null) || this.cursor.isClosed()) {
			return null;
		} else if (this.cursor.isStale()) {
			this.cursor.requery();
		}
		if (this.cursor.moveToPosition(position)) {
			SpendRecord record = new SpendRecord();
			record.setId(this.cursor.getString(0));
			record.setCategory(this.cursor.getString(1));
			record.setItem(this.cursor.getString(2));
			record.setDate(Long.valueOf(this.cursor.getLong(3)));
			record.setCurrency(this.cursor.getString(4));
			record.setAmount(Double.valueOf(this.cursor.getDouble(5)));
			record.setNote(this.cursor.getString(6));
			record.setModifyTs(Long.valueOf(this.cursor.getLong(7)));
			return record;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.spend_list_adapter, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.spend_list_adapter_image);
		ColoredView color = (ColoredView) convertView.findViewById(R.id.spend_list_adapter_color);
		TextView category = (TextView) convertView.findViewById(R.id.spend_list_adapter_category);
		TextView subCategory = (TextView) convertView.findViewById(R.id.spend_list_adapter_subcategory);
		TextView item = (TextView) convertView.findViewById(R.id.spend_list_adapter_item);
		TextView date = (TextView) convertView.findViewById(R.id.spend_list_adapter_date);
		TextView amount = (TextView) convertView.findViewById(R.id.spend_list_adapter_amount);
		TextView note = (TextView) convertView.findViewById(R.id.spend_list_adapter_note);
		Object spendRecord = this.getItem(position);
		if (spendRecord instanceof SpendRecord) {
			this.loadImage(image, ((SpendRecord) spendRecord).getId());
			BackupRecord recCategory = this.findCategory(((SpendRecord) spendRecord).getCategory());
			BackupRecord recSubCategory = null;
			// A category with a non-blank parent becomes the sub-category, and its parent becomes
			// the main category. For example, category 12 with parent 3 shows the name of 3, with
			// [name of 12] beside it.
			if ((recCategory != null) && (recCategory.getFilePath() != null) && (recCategory.getFilePath().trim().length() > 0)) {
				recSubCategory = recCategory;
				recCategory = this.findCategory(recCategory.getFilePath().trim());
			}
			if (recCategory != null) {
				int categoryColor = Color.GRAY;
				try {
					// The tag is parsed as hex and OR-ed with 0xFF000000 to force full opacity, so
					// ff8800 becomes 0xFFFF8800; a null or non-hex tag leaves the colour gray.
					categoryColor = (int) (Long.parseLong(recCategory.getVersion().trim(), 16) | 0xFF000000);
				} catch (Exception e) {
				}
				color.setColor(Integer.valueOf(categoryColor));
				category.setText(recCategory.getMimeType());
			} else {
				color.setColor(null);
				category.setText(this.activity.getText(R.string.category_missing));
			}
			if (recSubCategory != null) {
				subCategory.setText("[" + (recSubCategory.getMimeType() != null ? recSubCategory.getMimeType().trim() : "") + "]");
				subCategory.setVisibility(TextView.VISIBLE);
			} else {
				subCategory.setVisibility(TextView.GONE);
			}
			item.setText(((SpendRecord) spendRecord).getItem());
			date.setText(MiscUtils.formatDate(new Date(((SpendRecord) spendRecord).getDate().longValue())));
			// The amount is converted to BigDecimal with trailing zeros stripped, so 1234.50 shows
			// as 1,234.5 after the currency symbol and a space.
			amount.setText(ExchangeRate.getCurrencySymbol(((SpendRecord) spendRecord).getCurrency()) + " " + amountFormat.format(new BigDecimal(String.valueOf(((SpendRecord) spendRecord).getAmount())).stripTrailingZeros()));
			note.setText(((SpendRecord) spendRecord).getNote());
		} else {
			// A recycled view may still show an earlier row's values, so a row without a record is
			// blanked.
			this.loadImage(image, null);
			color.setColor(Color.GRAY);
			category.setText("");
			subCategory.setVisibility(TextView.GONE);
			item.setText("");
			date.setText("");
			amount.setText("");
			note.setText("");
		}
		return convertView;
	}

}
