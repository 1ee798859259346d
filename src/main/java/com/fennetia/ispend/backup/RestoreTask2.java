/*
 * Background thread that replaces the app's data with the contents of a CSV backup file. Inside
 * one SQLite transaction it empties the shopping, schedule, spend, currency and category tables.
 * It then reads records through a byte-counting stream and inserts each one into a table chosen by
 * the record's column count and its first non-empty id column. Any exception, including a user
 * cancel or a bad byte order mark, ends the transaction uncommitted, so the old rows come back.
 * Progress, toasts and the final dismiss are posted to the UI thread, and the helper, when set,
 * gets onSuccess or onFailure and then onComplete.
 */
package com.fennetia.ispend.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fennetia.android.counting.CountingInputStream;
import com.fennetia.android.csv.CsvReader;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;
import com.fennetia.ispend.service.Starter;

import java.io.File;
import java.io.FileInputStream;

final class RestoreTask2 extends Thread {
	/**
	 * Supplies the activity, the database callback, the optional helper listener and the file to
	 * restore from.
	 */
	final CsvRestoreTask context;
	/**
	 * Shared with the Runnables posted from here, which update or dismiss it on the UI thread; its
	 * cancel flag is checked once per record.
	 */
	final PercentProgressDialog progressDialog;

	RestoreTask2(CsvRestoreTask task, PercentProgressDialog dialog) {
		this.context = task;
		this.progressDialog = dialog;
	}

	@Override
	public final void run() {
		try {
			File dataDirectory = DatabaseHelper.getDataDirectory(this.context.activity);
			File categoryFile = new File(dataDirectory, "category");
			File spendFile = new File(dataDirectory, "spend");
			File scheduleFile = new File(dataDirectory, "schedule");
	
			// The deletes and inserts below all belong to this one transaction. Without
			// setTransactionSuccessful, endTransaction rolls back all of it, the deletes included.
			SQLiteDatabase database = this.context.callback.getDatabase();
			database.beginTransaction();
			try {
				database.delete("shopping", null, null);
				database.delete("schedule", null, null);
				database.delete("spend", null, null);
				database.delete("currency", null, null);
				database.delete("category", null, null);
	
				// Counting the bytes read lets each record report progress as a byte offset into
				// the file.
				CountingInputStream reader = new CountingInputStream(new FileInputStream(this.context.file));
				try {
					CsvReader cr = new CsvReader(reader, "utf8");
					try {
						// a byte order mark, if present, must be the UTF-8 one
						byte[] bom = cr.readBom();
						// A null result passes; any other length or byte value aborts through the
						// catch block and rolls everything back.
						if ( ( bom != null ) && ( bom.length != 3 || bom[0] != (byte) 0xef || bom[1] != (byte) 0xbb || bom[2] != (byte) 0xbf ) ) {
							throw new Exception(this.context.activity.getString(R.string.message_restore_input_file_not_utf8_encoded));
						}
						// the number of columns tells which export format the record comes from
						for ( String[] values = cr.readRecord() ; values != null ; values = cr.readRecord() ) {
							// Checked before each record is inserted, so a cancel rolls back every
							// row already deleted or inserted.
							if ( this.progressDialog.isCancelled() ) {
								throw new Exception(this.context.activity.getString(R.string.message_operation_cancelled_by_user));
							}
	
							// Twelve columns: category in columns 0 to 4 without a parent, and
							// spend in columns 5 to 11.
							if ( values.length == 12 ) {
								// A row is skipped as a header only when both id columns hold
								// their header names, compared ignoring case; a data row that
								// matches just one of them is still imported.
								if ( ! "category._id".equalsIgnoreCase(values[0]) || ! "spend._id".equalsIgnoreCase(values[5]) ) {
									// The first non-empty id column picks the table, so one record
									// fills at most one row; a row with both ids empty inserts
									// nothing.
									if ( values[0].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[0]);
										cv.put("name", values[1] != null ? values[1] : "");
										cv.put("tag", values[2] != null ? values[2] : "");
										cv.put("note", values[3] != null ? values[3] : "");
										// A missing timestamp falls back to MiscUtils.today();
										// either way, the stored value is the getTime millisecond
										// count.
										cv.put("modify_ts", ( values[4] != null ? MiscUtils.parseDateTime(values[4].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("category", null, cv);
									} else if ( values[5].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[5]);
										cv.put("category", values[6]);
										cv.put("item", values[7] != null ? values[7] : "");
										// A null amount stores 0.0; text that is not a number
										// throws NumberFormatException, which aborts the whole
										// restore and rolls it back.
										cv.put("date", MiscUtils.parseDate(values[8].trim()).getTime());
										cv.put("amount", values[9] != null ? Double.parseDouble(values[9]) : 0.0d);
										cv.put("note", values[10] != null ? values[10] : "");
										cv.put("modify_ts", ( values[11] != null ? MiscUtils.parseDateTime(values[11].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("spend", null, cv);
									}
								}
							} else if ( values.length == 13 ) {
								// Thirteen columns add the category parent at column 1, which
								// shifts category to columns 0 to 5 and spend to columns 6 to 12.
								if ( ! "category._id".equalsIgnoreCase(values[0]) || ! "spend._id".equalsIgnoreCase(values[6]) ) {
									if ( values[0].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[0]);
										// A null or blank parent is stored as NULL; otherwise the
										// trimmed id is stored.
										cv.put("parent", values[1] != null && values[1].trim().length() > 0 ? values[1].trim() : null);
										cv.put("name", values[2] != null ? values[2] : "");
										cv.put("tag", values[3] != null ? values[3] : "");
										cv.put("note", values[4] != null ? values[4] : "");
										cv.put("modify_ts", ( values[5] != null ? MiscUtils.parseDateTime(values[5].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("category", null, cv);
									} else if ( values[6].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[6]);
										cv.put("category", values[7]);
										cv.put("item", values[8] != null ? values[8] : "");
										cv.put("date", MiscUtils.parseDate(values[9].trim()).getTime());
										cv.put("amount", values[10] != null ? Double.parseDouble(values[10]) : 0.0d);
										cv.put("note", values[11] != null ? values[11] : "");
										cv.put("modify_ts", ( values[12] != null ? MiscUtils.parseDateTime(values[12].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("spend", null, cv);
									}
								}
							} else if ( values.length == 16 ) {
								// Sixteen columns extend the thirteen-column layout with shopping
								// in columns 13 to 15, and a header needs all three id names to
								// match.
								if ( ! "category._id".equalsIgnoreCase(values[0]) || ! "spend._id".equalsIgnoreCase(values[6]) || ! "shopping._id".equalsIgnoreCase(values[13]) ) {
									if ( values[0].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[0]);
										cv.put("parent", values[1] != null && values[1].trim().length() > 0 ? values[1].trim() : null);
										cv.put("name", values[2] != null ? values[2] : "");
										cv.put("tag", values[3] != null ? values[3] : "");
										cv.put("note", values[4] != null ? values[4] : "");
										cv.put("modify_ts", ( values[5] != null ? MiscUtils.parseDateTime(values[5].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("category", null, cv);
									} else if ( values[6].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[6]);
										cv.put("category", values[7]);
										cv.put("item", values[8] != null ? values[8] : "");
										cv.put("date", MiscUtils.parseDate(values[9].trim()).getTime());
										cv.put("amount", values[10] != null ? Double.parseDouble(values[10]) : 0.0d);
										cv.put("note", values[11] != null ? values[11] : "");
										cv.put("modify_ts", ( values[12] != null ? MiscUtils.parseDateTime(values[12].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("spend", null, cv);
									} else if ( values[13].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[13]);
										cv.put("item", values[14] != null ? values[14] : "");
										cv.put("modify_ts", ( values[15] != null ? MiscUtils.parseDateTime(values[15].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("shopping", null, cv);
									}
								}
							} else if ( values.length == 34 ) {
								// Thirty-four columns: category 0 to 5, currency 6 to 10, spend 11
								// to 18, schedule 19 to 30 and shopping 31 to 33. A header needs
								// all five id names to match.
								if ( ! "category._id".equalsIgnoreCase(values[0]) || ! "currency._id".equalsIgnoreCase(values[6]) || ! "spend._id".equalsIgnoreCase(values[11]) || ! "schedule._id".equalsIgnoreCase(values[19]) || !"shopping._id".equalsIgnoreCase(values[31]) ) {
									// For example, a record with columns 0 and 6 empty and "7" in
									// column 11 becomes a spend row with _id 7.
									if ( values[0].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[0]);
										cv.put("parent", values[1] != null && values[1].trim().length() > 0 ? values[1].trim() : null);
										cv.put("name", values[2] != null ? values[2] : "");
										cv.put("tag", values[3] != null ? values[3] : "");
										cv.put("note", values[4] != null ? values[4] : "");
										cv.put("modify_ts", ( values[5] != null ? MiscUtils.parseDateTime(values[5].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("category", null, cv);
									} else if ( values[6].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[6]);
										cv.put("name", values[7] != null ? values[7] : "");
										// base becomes 1 only for the text true in any letter
										// case, otherwise 0; a null rate stores 1.0.
										cv.put("base", "true".equalsIgnoreCase(values[8]) ? 1 : 0);
										cv.put("rate", values[9] != null ? Double.parseDouble(values[9]) : 1.0d);
										cv.put("modify_ts", ( values[10] != null ? MiscUtils.parseDateTime(values[10].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("currency", null, cv);
									} else if ( values[11].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[11]);
										cv.put("category", values[12]);
										cv.put("item", values[13] != null ? values[13] : "");
										cv.put("date", MiscUtils.parseDate(values[14].trim()).getTime());
										// A null or blank currency is stored as NULL, as is done
										// for parent.
										cv.put("currency", values[15] != null && values[15].trim().length() > 0 ? values[15].trim() : null);
										cv.put("amount", values[16] != null ? Double.parseDouble(values[16]) : 0.0d);
										cv.put("note", values[17] != null ? values[17] : "");
										cv.put("modify_ts", ( values[18] != null ? MiscUtils.parseDateTime(values[18].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("spend", null, cv);
									} else if ( values[19].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[19]);
										cv.put("category", values[20]);
										cv.put("item", values[21] != null ? values[21] : "");
										cv.put("date", MiscUtils.parseDate(values[22].trim()).getTime());
										cv.put("currency", values[23] != null && values[23].trim().length() > 0 ? values[23].trim() : null);
										cv.put("amount", values[24] != null ? Double.parseDouble(values[24]) : 0.0d);
										cv.put("note", values[25] != null ? values[25] : "");
										// The four counters default to 0 when null; text that is
										// not an integer throws NumberFormatException and rolls
										// the restore back.
										cv.put("frequency_type", values[26] != null ? Integer.parseInt(values[26]) : 0);
										cv.put("frequency_interval", values[27] != null ? Integer.parseInt(values[27]) : 0);
										cv.put("frequency_times", values[28] != null ? Integer.parseInt(values[28]) : 0);
										cv.put("invoked", values[29] != null ? Integer.parseInt(values[29]) : 0);
										cv.put("modify_ts", ( values[30] != null ? MiscUtils.parseDateTime(values[30].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("schedule", null, cv);
									} else if ( values[31].length() > 0 ) {
										ContentValues cv = new ContentValues();
										cv.put("_id", values[31]);
										cv.put("item", values[32] != null ? values[32] : "");
										cv.put("modify_ts", ( values[33] != null ? MiscUtils.parseDateTime(values[33].trim()) : MiscUtils.today() ).getTime());
										database.insertOrThrow("shopping", null, cv);
									}
								}
							}
	
							// Posted for every record, including headers, skipped rows and records
							// of other lengths, which are otherwise ignored.
							this.context.activity.runOnUiThread(new RestoreProgressUpdate(this, reader));
						}
					} finally {
						// The CSV reader is closed before the counting stream, each in its own
						// finally block, so both close on failure.
						cr.close();
					}
				} finally {
					reader.close();
				}
	
				// The three data-directory files are removed only after every record has gone in,
				// and still before the commit, so a failure here also leaves the transaction
				// uncommitted.
				MiscUtils.deleteRecursively(scheduleFile, true);
				MiscUtils.deleteRecursively(spendFile, true);
				MiscUtils.deleteRecursively(categoryFile, true);
	
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
	
			// From here on the transaction is committed. An exception from checkDefaultCurrency or
			// the helper still lands in the catch block and calls onFailure, while the restored
			// rows stay.
			this.context.activity.runOnUiThread(new RestoreProgressReset(this));
	
			// The completion toast shows only when there is no helper or onPeriodChanged returns
			// true.
			if ( this.context.helper == null || this.context.helper.onPeriodChanged() ) {
				this.context.activity.runOnUiThread(new RestoreCompletedToast2(this));
			}
			// Runs after the commit, on this background thread, with the activity and the database
			// callback.
			Starter.checkDefaultCurrency(this.context.activity, this.context.callback);
			if ( this.context.helper != null ) {
				this.context.helper.onSuccess();
			}
		} catch ( Exception e ) {
			// onFailure sits in a finally block so it runs even when logging or posting the toast
			// throws.
			try {
				Log.e("iSpend", e.getMessage(), e);
				if ( this.context.helper != null ) {
					DownloadListener current = this.context.helper;
				}
				this.context.activity.runOnUiThread(new RestoreFailedToast2(this, e));
			} finally {
				if ( this.context.helper != null ) {
					this.context.helper.onFailure();
				}
			}
		} finally {
			// The dismiss is posted on both paths, and onComplete follows in a nested finally
			// block, so the helper gets it last, after onSuccess or onFailure.
			try {
				this.context.activity.runOnUiThread(new DismissRestoreDialog(this));
			} finally {
				if ( this.context.helper != null ) {
					this.context.helper.onComplete();
				}
			}
		}
	}
}
