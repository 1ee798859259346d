/*
 * Opens the iSpend SQLite database at schema version 4, creating the category, currency, spend,
 * schedule and shopping tables and their indexes on first use, and bringing older databases
 * forward step by step in onUpgrade. Creation also seeds the default categories from a resource
 * array and copies each one's PNG icon from assets into a category folder. Both callbacks work
 * inside their own transaction; any exception is logged and not rethrown, and
 * setTransactionSuccessful is then skipped, so the transaction ends without being marked
 * successful.
 */
package com.fennetia.ispend.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "iSpend";
	/**
	 * Kept because createCategory and onCreate read resources, assets and file paths after
	 * construction.
	 */
	private Context context;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Inserts one category row and then copies its icon; insertOrThrow throws on a duplicate _id
	 * and open throws if icon/<_id>.png is missing, and either exception aborts the onCreate
	 * transaction. A null or blank parent is stored as SQL NULL.
	 */
	private void createCategory(SQLiteDatabase db, String _id, String parent,
			String name, String tag, String note, Long modify_ts)
			throws Exception {
		AssetManager assetManager = this.context.getAssets();
		File dCategory = this.context.getFileStreamPath("category");
		// External storage wins whenever it is mounted: the icons then go to iSpend/category
		// there, otherwise to category under the app's files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dCategory = new File(new File(
					Environment.getExternalStorageDirectory(), "iSpend"),
					"category");
		}
		// The result of mkdirs is not checked; a folder that cannot be made shows up as
		// FileOutputStream throwing.
		if (!dCategory.exists()) {
			dCategory.mkdirs();
		}
		ContentValues values = new ContentValues();
		values.put("_id", _id);
		values.put("parent", parent != null && parent.trim().length() > 0 ? parent
				.trim() : null);
		values.put("name", name);
		values.put("tag", tag);
		values.put("note", note);
		values.put("modify_ts", modify_ts);
		db.insertOrThrow("category", null, values);
		// copy the category icon from assets
		byte[] buffer = new byte[1024];
		InputStream isIn = assetManager.open("icon/" + _id + ".png");
		try {
			OutputStream osOut = new FileOutputStream(new File(dCategory, _id
					+ ".png"));
			try {
				int count = 0;
				while ((count = isIn.read(buffer)) > 0) {
					osOut.write(buffer, 0, count);
				}
				osOut.flush();
			} finally {
				osOut.close();
			}
		} finally {
			isIn.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append("CREATE TABLE category (");
				sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
				sbSql.append("parent TEXT DEFAULT NULL,");
				sbSql.append("name TEXT NOT NULL,");
				sbSql.append("tag TEXT NOT NULL,");
				sbSql.append("note TEXT NOT NULL,");
				sbSql.append("modify_ts INTEGER NOT NULL");
				sbSql.append(");");
				db.execSQL(sbSql.toString());
				sbSql = new StringBuffer();
				sbSql.append("CREATE TABLE currency (");
				sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
				sbSql.append("name TEXT NOT NULL,");
				sbSql.append("base INTEGER NOT NULL,");
				sbSql.append("rate REAL NOT NULL,");
				sbSql.append("modify_ts INTEGER NOT NULL");
				sbSql.append(");");
				db.execSQL(sbSql.toString());
				sbSql = new StringBuffer();
				sbSql.append("CREATE TABLE spend (");
				sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
				sbSql.append("category TEXT NOT NULL,");
				sbSql.append("item TEXT NOT NULL,");
				sbSql.append("date INTEGER NOT NULL,");
				sbSql.append("currency TEXT DEFAULT NULL,");
				sbSql.append("amount REAL NOT NULL,");
				sbSql.append("note TEXT NOT NULL,");
				sbSql.append("modify_ts INTEGER NOT NULL");
				sbSql.append(");");
				db.execSQL(sbSql.toString());
				sbSql = new StringBuffer();
				sbSql.append("CREATE TABLE schedule (");
				sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
				sbSql.append("category TEXT NOT NULL,");
				sbSql.append("item TEXT NOT NULL,");
				sbSql.append("date INTEGER NOT NULL,");
				sbSql.append("currency TEXT DEFAULT NULL,");
				sbSql.append("amount REAL NOT NULL,");
				sbSql.append("note TEXT NOT NULL,");
				sbSql.append("frequency_type INTEGER NOT NULL,");
				sbSql.append("frequency_interval INTEGER,");
				sbSql.append("frequency_times INTEGER,");
				sbSql.append("invoked INTEGER NOT NULL,");
				sbSql.append("modify_ts INTEGER NOT NULL");
				sbSql.append(");");
				db.execSQL(sbSql.toString());
				sbSql = new StringBuffer();
				sbSql.append("CREATE TABLE shopping (");
				sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
				sbSql.append("item TEXT NOT NULL,");
				sbSql.append("modify_ts INTEGER NOT NULL");
				sbSql.append(");");
				db.execSQL(sbSql.toString());
				// execSQL runs a single statement, so each index is created separately
				db.execSQL("CREATE INDEX index_category_parent ON category (parent);");
				db.execSQL("CREATE INDEX index_spend_category ON spend (category);");
				db.execSQL("CREATE INDEX index_spend_item ON spend (item);");
				// Every seeded category gets this same timestamp.
				Long modify_ts = System.currentTimeMillis();
				String _id = null;
				String parent = null;
				String name = null;
				String tag = null;
				String note = null;
				// default categories come in groups of five: id, parent, name, tag, note
				String[] categories = this.context.getResources()
						.getStringArray(R.array.default_categories);
				// Entries 0 to 4 form the first category and 5 to 9 the second; a length that is
				// not a multiple of five reads past the end and aborts creation.
				for (int j = 0; j < categories.length; j += 5) {
					_id = categories[j];
					parent = (categories[j + 1] != null && categories[j + 1]
							.trim().length() > 0) ? categories[j + 1].trim()
							: null;
					name = categories[j + 2];
					tag = categories[j + 3];
					note = categories[j + 4];
					this.createCategory(db, _id, parent, name, tag, note,
							modify_ts);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception error) {
			Log.e("iSpend", error.getMessage(), error);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.beginTransaction();
			try {
				StringBuffer sbSql = null;
				if (oldVersion < 2) {
					sbSql = new StringBuffer();
					sbSql.append("ALTER TABLE category ADD COLUMN parent TEXT DEFAULT NULL;");
					db.execSQL(sbSql.toString());
					// These indexes have the same names and columns as the ones onCreate builds,
					// and they need the spend table to exist already.
					db.execSQL("CREATE INDEX index_category_parent ON category (parent);");
					db.execSQL("CREATE INDEX index_spend_category ON spend (category);");
					db.execSQL("CREATE INDEX index_spend_item ON spend (item);");
				}
				if (oldVersion < 3) {
					sbSql = new StringBuffer();
					sbSql.append("CREATE TABLE shopping (");
					sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
					sbSql.append("item TEXT NOT NULL,");
					sbSql.append("modify_ts INTEGER NOT NULL");
					sbSql.append(");");
					db.execSQL(sbSql.toString());
				}
				// Adds the currency table, to which onUpgrade inserts no rows, the spend.currency
				// column and the schedule table, matching what onCreate builds.
				if (oldVersion < 4) {
					sbSql = new StringBuffer();
					sbSql.append("CREATE TABLE currency (");
					sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
					sbSql.append("name TEXT NOT NULL,");
					sbSql.append("base INTEGER NOT NULL,");
					sbSql.append("rate REAL NOT NULL,");
					sbSql.append("modify_ts INTEGER NOT NULL");
					sbSql.append(");");
					db.execSQL(sbSql.toString());
					sbSql = new StringBuffer();
					sbSql.append("ALTER TABLE spend ADD COLUMN currency TEXT DEFAULT NULL;");
					db.execSQL(sbSql.toString());
					sbSql = new StringBuffer();
					sbSql.append("CREATE TABLE schedule (");
					sbSql.append("_id TEXT PRIMARY KEY NOT NULL,");
					sbSql.append("category TEXT NOT NULL,");
					sbSql.append("item TEXT NOT NULL,");
					sbSql.append("date INTEGER NOT NULL,");
					sbSql.append("currency TEXT DEFAULT NULL,");
					sbSql.append("amount REAL NOT NULL,");
					sbSql.append("note TEXT NOT NULL,");
					sbSql.append("frequency_type INTEGER NOT NULL,");
					sbSql.append("frequency_interval INTEGER,");
					sbSql.append("frequency_times INTEGER,");
					sbSql.append("invoked INTEGER NOT NULL,");
					sbSql.append("modify_ts INTEGER NOT NULL");
					sbSql.append(");");
					db.execSQL(sbSql.toString());
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception error) {
			Log.e("iSpend", error.getMessage(), error);
		}
	}
}
