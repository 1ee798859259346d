/*
 * Keeps each row of a SQLite currency table priced against the one row marked as base, and models
 * a row as an ExchangeRate. Rates come from fetchRate, which asks two web services in turn over
 * one shared static HTTP client. When it yields null, getRateFromResources reads a string-array
 * resource named after the base code. The writers return a Bundle with the updated-row count under
 * EFFECTS and, where they ran the per-currency pass, the codes that fell back to resources under
 * DEFAULT_RATES. The loaders fill insertion-ordered maps keyed by code.
 */
package com.fennetia.ispend.backup;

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
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ExchangeRate implements Serializable {

	/**
	 * Under matches() the lazy first group stops at the first colon and the second takes the rest,
	 * so "EUR:Euro" gives EUR and Euro.
	 */
	private static final Pattern PAIR_PATTERN = Pattern.compile("(.+?):(.+?)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/**
	 * Captures the leading number of the quoted rhs value, so rhs: "0.75 Euros" yields 0.75.
	 */
	private static final Pattern GOOGLE_RATE_PATTERN = Pattern.compile("rhs\\s*:\\s*\"\\s*([0-9\\.]+)\\s+.*?\"", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * Used with find(), group 1 is the second comma-separated field, and the text needs at least
	 * four commas to match.
	 */
	private static final Pattern YAHOO_RATE_PATTERN = Pattern.compile(".*?,(.*?),.*?,.*?,.*", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * A resource line such as "USD:1.25" splits into USD and 1.25; under matches() the
	 * digits-and-dots group must reach the end of the line.
	 */
	private static final Pattern ARRAY_RATE_PATTERN = Pattern.compile("(.+?):([0-9\\.]+?)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/**
	 * One client instance serves every request made by fetchUrlText.
	 */
	private static HttpClient httpClient = new DefaultHttpClient();

	private String code;
	private String name;
	/**
	 * Null on objects built by loadCurrencies; the database loaders set it from base>0.
	 */
	private Boolean base;
	/**
	 * The database loaders report 1.0 for the base row whatever the column holds.
	 */
	private Double rate;
	private Long modifyTs;

	public static Bundle refreshRates(Context ctx, SQLiteDatabase db) {
		Bundle result = new Bundle();
		String baseCode = null;
		Cursor cursor = null;

		// Find base currency
		cursor = db.rawQuery("SELECT _id FROM currency WHERE base>0", null);
		try {
			// Only the first row with base>0 counts; with none, nothing is updated and the Bundle
			// carries EFFECTS=0 and no DEFAULT_RATES.
			if (cursor.moveToNext()) baseCode = cursor.getString(0).trim();
		} finally {
			cursor.close();
		}

		// Load rates against base currency from Internet
		int effects = 0;
		if (baseCode != null) {
			List<String> defaults = new ArrayList<String>();
			ContentValues baseValues = new ContentValues();
			// After any fetch throws, the remaining currencies skip the network and go straight to
			// resources.
			boolean httpAvailable = true;

			// One timestamp is shared by every row updated in this pass.
			baseValues.put("modify_ts", System.currentTimeMillis());
			cursor = db.rawQuery("SELECT _id FROM currency WHERE base<=0", null);
			try {
				while (cursor.moveToNext()) {
					String code = cursor.getString(0).trim();
					Double rate = null;
					if (httpAvailable) {
						try {
							rate = fetchRate(baseCode, code);
						} catch (Exception e) {
							Log.e("iSpend", e.getMessage(), e);
							httpAvailable = false;
						}
					}
					// The resource lookup can also return null when the pair is absent, and that
					// null is written as the rate.
					if (rate == null) {
						rate = getRateFromResources(ctx, baseCode, code);
						defaults.add(code);
					}

					baseValues.put("rate", rate);
					// Each matched row adds its update count, so four non-base currencies give
					// EFFECTS=4.
					effects += db.update("currency", baseValues, "_id=?", new String[] {code});
				}
			} finally {
				cursor.close();
			}

			result.putSerializable("DEFAULT_RATES", (ArrayList<String>)defaults);
		}

		result.putInt("EFFECTS", effects);
		return result;
	}

	/**
	 * Marks the given row as base with rate 1, then re-prices every other row against it. The
	 * second step runs only if the first update matched a row.
	 */
	public static Bundle setBaseCurrency(Context ctx, SQLiteDatabase db, String code) {
		Bundle result = new Bundle();

		// Update base currency rate
		ContentValues values = new ContentValues();
		values.put("base", 1);
		values.put("rate", 1);
		values.put("modify_ts", System.currentTimeMillis());
		int effects = db.update("currency", values, "_id=?", new String[] {code});

		if (effects > 0) {
			// Update non-base currency rates
			List<String> defaults = new ArrayList<String>();
			Double rate = null;
			boolean httpAvailable = true;
			// The same ContentValues is reused, so each other row gets base=0 and the new base's
			// timestamp along with its rate, clearing any earlier base flag.
			values.put("base", 0);
			Cursor cursor = db.rawQuery("SELECT _id FROM currency WHERE _id!=?", new String[] {code});
			try {
				while (cursor.moveToNext()) {
					String oCode = cursor.getString(0).trim();
					rate = null;
					if (httpAvailable) {
						try {
							rate = fetchRate(code, oCode);
						} catch (Exception e) {
							Log.e("iSpend", e.getMessage(), e);
							httpAvailable = false;
						}
					}
					if (rate == null) {
						rate = getRateFromResources(ctx, code, oCode);
						defaults.add(oCode);
					}
					values.put("rate", rate);
					effects += db.update("currency", values, "_id=?", new String[] {oCode});

				}
			} finally {
				cursor.close();
			}
			result.putSerializable("DEFAULT_RATES", (ArrayList<String>)defaults);
		}

		// The count includes the new base row, so five currencies in the table give 5.
		result.putInt("EFFECTS", effects);
		return result;
	}

	public static Double getRateFromResources(Context ctx, String baseCode, String code) {
		// getIdentifier returns 0 for an unknown resource name, which ends in null.
		int arrayId = ctx.getResources().getIdentifier("currency_" + baseCode, "array", ctx.getPackageName());
		if (arrayId != 0) {
			for (String line : ctx.getResources().getStringArray(arrayId)) {
				if (line != null && line.trim().length() > 0) {
					Matcher m = ARRAY_RATE_PATTERN.matcher(line.trim());
					if (m.matches()) {
						String curCode = m.group(1).trim();
						String curRate = m.group(2).trim();
						// Comparison is exact and case-sensitive, and the first matching line
						// wins.
						if (curCode.equals(code)) {
							return Double.parseDouble(curRate);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first rate either source parses, or null. Errors from each source are logged and
	 * swallowed.
	 */
	public static Double fetchRate(String baseCode, String code) {
		// 1. Try to grab rate from Google
		try {
			// With base USD and code EUR the query is "1USD=?EUR", so the result is units of code
			// per one unit of base.
			String content = fetchUrlText("http://www.google.com/ig/calculator?hl=en&q=1" + baseCode + "=?" + code);
			Matcher m = GOOGLE_RATE_PATTERN.matcher(content);
			if (m.find()) return Double.parseDouble(m.group(1).trim());
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
		}

		// 2. Try to grab rate from Yahoo
		try {
			// The symbol joins both codes, e.g. USDEUR=X.
			String content = fetchUrlText("http://download.finance.yahoo.com/d/quotes.csv?s=" + baseCode + code + "=X&f=sl1d1t1ba&e=.csv");
			Matcher m = YAHOO_RATE_PATTERN.matcher(content);
			if (m.find()) return Double.parseDouble(m.group(1).trim());
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
		}

		// Give up
		return null;
	}

	/**
	 * Blank, null or unrecognised ISO codes, for which Currency.getInstance throws, all fall back
	 * to "$".
	 */
	public static String getCurrencySymbol(String code) {
		if (code != null && code.trim().length() > 0) {
			try {
				return Currency.getInstance(code.trim()).getSymbol();
			} catch (Exception e) {
				Log.e("iSpend", e.getMessage(), e);
			}
		}

		return "$";
	}

	/**
	 * Entries keep resource order. A repeated code replaces the value but keeps its first
	 * position.
	 */
	public static LinkedHashMap<String, ExchangeRate> loadCurrencies(Context ctx) {
		LinkedHashMap<String, ExchangeRate> result = new LinkedHashMap<String, ExchangeRate>();
		String[] currencies = ctx.getResources().getStringArray(R.array.currencies);
		if (currencies != null) {
			for (String s : currencies) {
				if (s != null && s.trim().length() > 0) {
					Matcher m = PAIR_PATTERN.matcher(s.trim());
					if (m.matches()) {
						ExchangeRate rate = new ExchangeRate();
						rate.code = m.group(1).trim();
						rate.name = m.group(2).trim();
						result.put(rate.code, rate);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Rows come back in ascending _id order, keyed by code.
	 */
	public static LinkedHashMap<String, ExchangeRate> loadAllRates(SQLiteDatabase db) {
		LinkedHashMap<String, ExchangeRate> result = new LinkedHashMap<String, ExchangeRate>();
		Cursor cursor = db.query("currency",
			new String[] {"_id", "name", "base", "rate", "modify_ts"},
			null, null, null, null, "_id ASC");
		try {
			while (cursor.moveToNext()) {
				ExchangeRate rate = new ExchangeRate();
				rate.code = cursor.getString(0);
				rate.name = cursor.getString(1);
				rate.base = cursor.getInt(2) > 0;
				rate.rate = rate.base ? 1.0 : cursor.getDouble(3);
				rate.modifyTs = cursor.getLong(4);
				result.put(rate.code, rate);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public static Bundle updateRateToBase(Context ctx, SQLiteDatabase db, String code) {
		Bundle result = new Bundle();
		String baseCode = null;
		Cursor cursor = null;

		// Find base currency
		cursor = db.rawQuery("SELECT _id FROM currency WHERE base>0", null);
		try {
			if (cursor.moveToNext()) baseCode = cursor.getString(0).trim();
		} finally {
			cursor.close();
		}

		int effects = 0;
		// Nothing is done when no base exists or when the code is the base itself.
		if (baseCode != null && !baseCode.equals(code)) {
			List<String> defaults = new ArrayList<String>();
			Double rate = null;
			try {
				rate = fetchRate(baseCode, code);
			} catch (Exception e) {
				Log.e("iSpend", e.getMessage(), e);
			}
			if (rate == null) {
				rate = getRateFromResources(ctx, baseCode, code);
				defaults.add(code);
			}
			result.putSerializable("DEFAULT_RATES", (ArrayList<String>)defaults);

			ContentValues values = new ContentValues();
			values.put("rate", rate);
			values.put("modify_ts", System.currentTimeMillis());
			effects += db.update("currency", values, "_id=?", new String[] {code});
		}

		result.putInt("EFFECTS", effects);
		return result;
	}

	/**
	 * Filters on base=1 exactly, where the other queries use base>0. Returns null when no row
	 * matches.
	 */
	public static ExchangeRate loadBaseCurrency(SQLiteDatabase db) {
		ExchangeRate result = null;
		Cursor cursor = db.query("currency",
			new String[] {"_id", "name", "base", "rate", "modify_ts"},
			"base=1", null, null, null, null);
		try {
			if (cursor.moveToNext()) {
				result = new ExchangeRate();
				result.code = cursor.getString(0);
				result.name = cursor.getString(1);
				result.base = cursor.getInt(2) > 0;
				result.rate = result.base ? 1.0 : cursor.getDouble(3);
				result.modifyTs = cursor.getLong(4);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Buffers the whole response body in memory and drops every 0xA0 byte before decoding.
	 */
	private static String fetchUrlText(String url) throws IOException {
		StringBuffer result = new StringBuffer();

		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = null;
		InputStream rstream = null;
		ByteArrayOutputStream bstream = new ByteArrayOutputStream();

		try {
			response = httpClient.execute(httpGet);
			try {
				byte[] buffer = new byte[4096];
				rstream = response.getEntity().getContent();
				int length = 0;
				// read returns -1 at end of stream; a zero-length read just loops again.
				while ((length = rstream.read(buffer)) >= 0) {
					for (int i = 0; i < length; i++) {
						// Clean from non-breaking spaces (&#160;)
						if ((buffer[i] & 0xFF) != 0xA0) bstream.write(buffer[i]);
					}
				}
			} finally {
				if (rstream != null) rstream.close();
			}
		} finally {
			bstream.close();
		}

		// Bytes are decoded with the platform default charset.
		result.append(new String(bstream.toByteArray()));

		return result.toString();
	}

	public final String getCode() {
		return code;
	}

	public final void setBase(Boolean base) {
		this.base = base;
	}

	public final void setRate(Double rate) {
		this.rate = rate;
	}

	public final void setModifyTs(Long modifyTs) {
		this.modifyTs = modifyTs;
	}

	/**
	 * Null-safe code equality: two null codes count as equal, and a null argument gives false.
	 */
	public final boolean hasSameCode(ExchangeRate er) {
		if (er != null) {
			if (this.code != null) return this.code.equals(er.code);
			else return (er.code == null);
		}
		return false;
	}

	public final String getName() {
		return name;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final Boolean getBase() {
		return base;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final Double getRate() {
		return rate;
	}

	public final Long getModifyTs() {
		return modifyTs;
	}

}
