/*
 * Models a currency and keeps the SQLite currency table's rates current: known codes and names
 * come from a string-array resource, and rates come from a web calculator with bundled resource
 * arrays as the fallback. Each stored rate is the amount of that currency equal to one unit of the
 * base row, which holds base 1 and rate 1. updateBase, updateRate and updateRateAll all try
 * fetchRate first and fetchRateDefault second, and report through a Bundle how many rows changed
 * and which ids got no web rate.
 */
package com.fennetia.ispend.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.fennetia.ispend.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Currency implements Serializable {
	public static final String INFO_EFFECTS = "EFFECTS";
	/**
	 * Bundle key for the ArrayList of ids that got no web rate; it is absent when the update
	 * method wrote nothing.
	 */
	public static final String INFO_FROM_DEFAULT_RATES = "DEFAULT_RATES";
	private static final long serialVersionUID = 772223418996656569L;
	/**
	 * Used with matches(), so group 1 runs up to the first colon and group 2 takes the rest: for
	 * "USD:US Dollar" the id is USD and the name is US Dollar.
	 */
	private static final Pattern PATTERN_CURRENCIES = Pattern.compile(
			"(.+?):(.+?)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * Takes the leading number of the quoted rhs value in the web reply: for rhs: "0.9 Euros"
	 * group 1 is 0.9.
	 */
	private static final Pattern PATTERN_RATE_WEB = Pattern.compile(
			"rhs\\s*:\\s*\"\\s*([0-9\\.]+)\\s+.*?\"", Pattern.CASE_INSENSITIVE
					| Pattern.DOTALL);
	private static final Pattern PATTERN_RATE_DEFAULT = Pattern.compile(
			"(.+?):([0-9\\.]+?)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private String _id;
	private String name;
	private Boolean base;
	/**
	 * Currencies built by getAvailableCurrencies set only _id and name, so base, rate and
	 * modify_ts stay null there.
	 */
	private Double rate;
	private Long modify_ts;

	/**
	 * Returns the currencies in resource order, keyed by code; blank entries and entries without a
	 * colon are skipped, and a repeated code keeps its first position but takes the later name.
	 */
	public static LinkedHashMap<String, Currency> getAvailableCurrencies(
			Context context) {
		LinkedHashMap<String, Currency> currencies = new LinkedHashMap<String, Currency>();
		String[] values = context.getResources().getStringArray(
				R.array.currencies);
		if (values != null) {
			for (String value : values) {
				if (value == null || value.trim().length() <= 0) {
					continue;
				}
				Matcher matcher = PATTERN_CURRENCIES.matcher(value.trim());
				if (matcher.matches()) {
					Currency currency = new Currency();
					currency._id = matcher.group(1).trim();
					currency.name = matcher.group(2).trim();
					currencies.put(currency._id, currency);
				}
			}
		}
		return currencies;
	}

	/**
	 * Asks the web calculator how much of to equals one unit of from, returning that number or
	 * null when the reply has no rhs number; connection and timeout failures are thrown as
	 * IOException instead.
	 */
	public static Double fetchRate(String from, String to) throws IOException {
		StringBuffer sbHtml = new StringBuffer();
		URL url = new URL("http://www.google.com/ig/calculator?hl=en&q=1"
				+ from + "=?" + to);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			InputStream in = conn.getInputStream();
			try {
				int count = 0;
				while ((count = in.read(buffer)) > 0) {
					for (int i = 0; i < count; i++) {
						// drop non-breaking space bytes (0xA0)
						if ((buffer[i] & 0xff) != 160) {
							baosOut.write(buffer[i]);
						}
					}
				}
			} finally {
				in.close();
			}
		} finally {
			baosOut.close();
		}
		sbHtml.append(new String(baosOut.toByteArray()));
		Matcher matcher = PATTERN_RATE_WEB.matcher(sbHtml.toString());
		return matcher.find() ? Double.parseDouble(matcher.group(1).trim())
				: null;
	}

	/**
	 * Reads the resource array named currency_ plus the from code and returns the rate of the
	 * first entry whose code equals to exactly (case-sensitive); returns null when no such array
	 * exists (getIdentifier gives 0) or no entry matches.
	 */
	public static Double fetchRateDefault(Context context, String from,
			String to) {
		int resId = context.getResources().getIdentifier("currency_" + from,
				"array", context.getPackageName());
		if (resId != 0) {
			String[] values = context.getResources().getStringArray(resId);
			for (String value : values) {
				if (value == null || value.trim().length() <= 0) {
					continue;
				}
				Matcher matcher = PATTERN_RATE_DEFAULT.matcher(value.trim());
				if (matcher.matches()) {
					String curTo = matcher.group(1).trim();
					String rate = matcher.group(2).trim();
					if (curTo.equals(to)) {
						return Double.parseDouble(rate);
					}
				}
			}
		}
		return null;
	}

	public static LinkedHashMap<String, Currency> getCurrencies(
			SQLiteDatabase db) {
		LinkedHashMap<String, Currency> currencies = new LinkedHashMap<String, Currency>();
		Cursor cursor = db.query("currency", new String[] { "_id", "name",
				"base", "rate", "modify_ts" }, null, null, null, null,
				"_id ASC");
		try {
			while (cursor.moveToNext()) {
				Currency currency = new Currency();
				currency._id = cursor.getString(0);
				currency.name = cursor.getString(1);
				// Any positive base value marks the base, and the base row always reports rate 1.0
				// whatever is stored.
				currency.base = cursor.getInt(2) > 0;
				currency.rate = currency.base ? 1.0 : cursor.getDouble(3);
				currency.modify_ts = cursor.getLong(4);
				currencies.put(currency._id, currency);
			}
		} finally {
			cursor.close();
		}
		return currencies;
	}

	/**
	 * Makes currency the base; only if its row exists does every other row get base 0 and a new
	 * rate measured against it. An unknown code changes nothing and returns effects 0 with no
	 * default-rates list.
	 */
	public static Bundle updateBase(Context context, SQLiteDatabase db,
			String currency) {
		Bundle info = new Bundle();
		ContentValues values = new ContentValues();
		values.put("base", 1);
		values.put("rate", 1);
		values.put("modify_ts", System.currentTimeMillis());
		int effects = db.update("currency", values, "_id=?",
				new String[] { currency });
		if (effects > 0) {
			ArrayList<String> defaultRates = new ArrayList<String>();
			// values keeps the timestamp, so every other row gets base 0 and the same modify_ts,
			// while rate is replaced per row below.
			values.put("base", 0);
			Cursor cursor = db.rawQuery(
					"SELECT _id FROM currency WHERE _id!=?",
					new String[] { currency });
			try {
				// after the first network failure, fall back to bundled rates
				boolean fromWeb = true;
				while (cursor.moveToNext()) {
					String _id = cursor.getString(0).trim();
					Double rate = null;
					// A null from fetchRate keeps the web on for later rows; only an exception
					// turns it off.
					if (fromWeb) {
						try {
							rate = fetchRate(currency, _id);
						} catch (Exception error) {
							Log.e("iSpend", error.getMessage(), error);
							fromWeb = false;
						}
					}
					if (rate == null) {
						rate = fetchRateDefault(context, currency, _id);
						// The id is listed whenever the web gave nothing, even if the bundled
						// table has no entry either.
						defaultRates.add(_id);
					}
					values.put("rate", rate);
					// effects ends as 1 for the base row plus one per other row: with three
					// currencies it is 3.
					effects += db.update("currency", values, "_id=?",
							new String[] { _id });
				}
			} finally {
				cursor.close();
			}
			info.putSerializable(INFO_FROM_DEFAULT_RATES, defaultRates);
		}
		info.putInt(INFO_EFFECTS, effects);
		return info;
	}

	/**
	 * Refreshes one currency's rate against the current base. If there is no base row or currency
	 * is the base itself, nothing is written and effects is 0.
	 */
	public static Bundle updateRate(Context context, SQLiteDatabase db,
			String currency) {
		Bundle info = new Bundle();
		int effects = 0;
		String base = null;
		Cursor cursor = db.rawQuery("SELECT _id FROM currency WHERE base>0",
				null);
		try {
			// Only the first row with base>0 is read; the query sets no order.
			if (cursor.moveToNext()) {
				base = cursor.getString(0).trim();
			}
		} finally {
			cursor.close();
		}
		if (base != null && !base.equals(currency)) {
			ArrayList<String> defaultRates = new ArrayList<String>();
			Double rate = null;
			try {
				rate = fetchRate(base, currency);
			} catch (Exception error) {
				Log.e("iSpend", error.getMessage(), error);
			}
			if (rate == null) {
				rate = fetchRateDefault(context, base, currency);
				defaultRates.add(currency);
			}
			info.putSerializable(INFO_FROM_DEFAULT_RATES, defaultRates);
			ContentValues values = new ContentValues();
			values.put("rate", rate);
			values.put("modify_ts", System.currentTimeMillis());
			effects += db.update("currency", values, "_id=?",
					new String[] { currency });
		}
		info.putInt(INFO_EFFECTS, effects);
		return info;
	}

	/**
	 * Same as updateRate, but for every row with base<=0, with one shared timestamp and the same
	 * web-off switch as updateBase.
	 */
	public static Bundle updateRateAll(Context context, SQLiteDatabase db) {
		Bundle info = new Bundle();
		int effects = 0;
		String base = null;
		Cursor cursor = db.rawQuery("SELECT _id FROM currency WHERE base>0",
				null);
		try {
			if (cursor.moveToNext()) {
				base = cursor.getString(0).trim();
			}
		} finally {
			cursor.close();
		}
		if (base != null) {
			ArrayList<String> defaultRates = new ArrayList<String>();
			ContentValues values = new ContentValues();
			values.put("modify_ts", System.currentTimeMillis());
			boolean fromWeb = true;
			cursor = db.rawQuery("SELECT _id FROM currency WHERE base<=0", null);
			try {
				while (cursor.moveToNext()) {
					String _id = cursor.getString(0).trim();
					Double rate = null;
					if (fromWeb) {
						try {
							rate = fetchRate(base, _id);
						} catch (Exception error) {
							Log.e("iSpend", error.getMessage(), error);
							fromWeb = false;
						}
					}
					if (rate == null) {
						rate = fetchRateDefault(context, base, _id);
						defaultRates.add(_id);
					}
					values.put("rate", rate);
					effects += db.update("currency", values, "_id=?",
							new String[] { _id });
				}
			} finally {
				cursor.close();
			}
			info.putSerializable(INFO_FROM_DEFAULT_RATES, defaultRates);
		}
		info.putInt(INFO_EFFECTS, effects);
		return info;
	}

	/**
	 * Returns the symbol for an ISO 4217 code, or "$" for null, blank or codes that
	 * java.util.Currency rejects.
	 */
	public static String getSymbol(String _id) {
		if (_id != null && _id.trim().length() > 0) {
			try {
				return java.util.Currency.getInstance(_id.trim()).getSymbol();
			} catch (Exception error) {
				Log.e("iSpend", error.getMessage(), error);
			}
		}
		return "$";
	}

	/**
	 * Compares by _id only: two null ids match, and a null argument never matches.
	 */
	public boolean match(final Currency currency) {
		if (currency == null) {
			return false;
		} else if (this._id != null) {
			return this._id.equals(currency.get_id());
		} else {
			return currency.get_id() == null;
		}
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getBase() {
		return base;
	}

	public void setBase(Boolean base) {
		this.base = base;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public Long getModify_ts() {
		return modify_ts;
	}

	public void setModify_ts(Long modify_ts) {
		this.modify_ts = modify_ts;
	}
}
