/*
 * Exports the category, currency, spend, schedule and shopping tables, in that order, into one CSV
 * file on a background thread, then moves the file into place. Each table is read sorted by
 * modify_ts, and each row becomes one wide record in which only that table's column block is
 * filled. Dialog updates are posted to the UI thread as small Runnables holding this task, and
 * cancellation is checked between rows. The request's listener, when set, gets onSuccess or
 * onFailure and then always onComplete.
 */
package com.fennetia.ispend.backup;

import android.database.Cursor;
import android.util.Log;

import com.fennetia.android.csv.CsvWriter;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

final class BackupTask2 extends Thread {

	/**
	 * Supplies the activity, database storage, target file and optional listener; the posted
	 * Runnables reach the activity through it.
	 */
	final BackupLauncher2 request;

	/**
	 * Only read here for cancellation; every change to it is posted to the UI thread.
	 */
	final PercentProgressDialog progress;

	/**
	 * Constructor.
	 */
	BackupTask2(BackupLauncher2 request, PercentProgressDialog progress) {
		super();
		this.request = request;
		this.progress = progress;
	}

	/**
	 * The temp file is written and closed before the target is replaced, and only then is success
	 * reported; the outer finally dismisses the dialog after success, failure or cancellation
	 * alike.
	 */
	public final void run() {
		try {
			try {
				final File folder = DatabaseHelper.getDataDirectory(this.request.activity);
				// Writing to backup.tmp first means a failure or cancel part way leaves the
				// existing target untouched, because the target is deleted only after every table
				// is written.
				final File backupdir = new File(folder, "backup.tmp");
				try {
					if (backupdir.getParentFile() != null && !backupdir.getParentFile().exists())
						backupdir.getParentFile().mkdirs();
					FileOutputStream stream = new FileOutputStream(backupdir);
					try {
						CsvWriter writer = new CsvWriter(stream, "utf8");
						try {
							writer.writeBytes(new byte[] {
								(byte)0xef, (byte)0xbb, (byte)0xbf
							});

							// write header
							writer.writeRecord(BackupLauncher.COLUMN_NAMES);

							// Reused by each table section: first the cursor's row count as the
							// step total, then the 1-based count of rows done.
							int total;
							Cursor cursor;

							// write category
							cursor = this.request.storage.getDatabase().query(
								"category",
								new String[]{
									"_id",
									"parent",
									"name",
									"tag",
									"note",
									"modify_ts"
								},
								null, null, null, null,
								"modify_ts ASC"
							);
							// Category rows fill columns 0 to 5. The total is posted before the
							// loop, so the dialog gets its range even when the table is empty.
							try {
								total = cursor.getCount();
								this.request.activity.runOnUiThread(
									new BackupCategoryCountUpdater(this, total)
								);
								while (cursor.moveToNext()) {
									// Cancellation becomes an exception so it takes the failure
									// path: the catch logs it, shows the failure toast with this
									// localized message and calls onFailure, and the temp file is
									// deleted.
									if (this.progress.isCancelled()) {
										throw new Exception(
											this.request.activity.getString(R.string.message_operation_cancelled_by_user)
										);
									}
									String id = cursor.getString(0);
									String parent = cursor.getString(1);
									// Each record is as wide as BackupLauncher.COLUMN_NAMES and
									// starts all null, so the other tables' columns stay empty in
									// this row.
									String[] row = new String[BackupLauncher.COLUMN_NAMES.length];
									Arrays.fill(row, null);
									// A blank parent is exported as null and any other value is
									// trimmed, e.g. " 7 " becomes "7".
									String[] values = {
										id,
										parent != null && parent.trim().length() > 0? parent.trim(): null,
										cursor.getString(2),
										cursor.getString(3),
										cursor.getString(4),
										MiscUtils.formatDateTimeMillis(new Date(cursor.getLong(5)))
									};
									System.arraycopy(values, 0, row, 0, values.length);
									writer.writeRecord(row);
									// Position 0 gives 1 done, and the last row gives the cursor's
									// count.
									total = cursor.getPosition() + 1;
									this.request.activity.runOnUiThread(
										new BackupProgressSetter(this, total)
									);
								}
							} finally {
								cursor.close();
							}

							// write currency
							cursor = this.request.storage.getDatabase().query(
								"currency",
								new String[]{
									"_id",
									"name",
									"base",
									"rate",
									"modify_ts"
								},
								null, null, null, null,
								"modify_ts ASC"
							);
							// Currency rows fill columns 6 to 10, which is 5 values copied from
							// offset 6.
							try {
								total = cursor.getCount();
								this.request.activity.runOnUiThread(
									new CurrencyProgressStep(this, total)
								);
								while (cursor.moveToNext()) {
									if (this.progress.isCancelled()) {
										throw new Exception(
												this.request.activity.getString(R.string.message_operation_cancelled_by_user)
										);
									}
									String id = cursor.getString(0);
									String[] row = new String[BackupLauncher.COLUMN_NAMES.length];
									Arrays.fill(row, null);
									// Any positive base is written as true and anything else as
									// false, e.g. 0 or -1 both give false.
									String[] values = {
										id,
										cursor.getString(1),
										cursor.getInt(2) > 0? "true": "false",
										Double.toString(cursor.getDouble(3)),
										MiscUtils.formatDateTimeMillis(new Date(cursor.getLong(4)))
									};
									System.arraycopy(values, 0, row, 6, values.length);
									writer.writeRecord(row);
									total = cursor.getPosition() + 1;
									this.request.activity.runOnUiThread(
										new SpendProgressSetter(this, total)
									);
								}
							} finally {
								cursor.close();
							}

							// for spend
							cursor = this.request.storage.getDatabase().query(
								"spend",
								new String[]{
									"_id",
									"category",
									"item",
									"date",
									"currency",
									"amount",
									"note",
									"modify_ts"
								},
								null, null, null, null,
								"modify_ts ASC"
							);
							// Spend rows fill columns 11 to 18, which is 8 values copied from
							// offset 11.
							try {
								total = cursor.getCount();
								this.request.activity.runOnUiThread(
									new SpendProgressStep(this, total)
								);
								while (cursor.moveToNext()) {
									if (this.progress.isCancelled()) {
										throw new Exception(
											this.request.activity.getString(R.string.message_operation_cancelled_by_user)
										);
									}
									String id = cursor.getString(0);
									String bookCurrency = cursor.getString(4);
									String[] row = new String[BackupLauncher.COLUMN_NAMES.length];
									Arrays.fill(row, null);
									// date keeps only the day via formatDate, while modify_ts
									// keeps milliseconds; a null or blank currency becomes the
									// empty string, not null as with the category parent.
									String[] values = {
										id,
										cursor.getString(1),
										cursor.getString(2),
										MiscUtils.formatDate(new Date(cursor.getLong(3))),
										bookCurrency != null && bookCurrency.trim().length() > 0? bookCurrency.trim(): "",
										Double.toString(cursor.getDouble(5)),
										cursor.getString(6),
										MiscUtils.formatDateTimeMillis(new Date(cursor.getLong(7)))
									};
									System.arraycopy(values, 0, row, 11, values.length);
									writer.writeRecord(row);
									total = cursor.getPosition() + 1;
									this.request.activity.runOnUiThread(
										new ScheduleProgressSetter(this, total)
									);
								}
							} finally {
								cursor.close();
							}

							// for schedule
							cursor = this.request.storage.getDatabase().query(
								"schedule",
								new String[]{
									"_id",
									"category",
									"item",
									"date",
									"currency",
									"amount",
									"note",
									"frequency_type",
									"frequency_interval",
									"frequency_times",
									"invoked",
									"modify_ts"
								},
								null, null, null, null,
								"modify_ts ASC"
							);
							// Schedule rows fill columns 19 to 30, which is 12 values. With
							// shopping ending at column 33, COLUMN_NAMES needs at least 34
							// entries, or arraycopy throws IndexOutOfBoundsException.
							try {
								total = cursor.getCount();
								this.request.activity.runOnUiThread(
									new ScheduleProgressStep(this, total)
								);
								while (cursor.moveToNext()) {
									if (this.progress.isCancelled()) {
										throw new Exception(
											this.request.activity.getString(R.string.message_operation_cancelled_by_user)
										);
									}
									String id = cursor.getString(0);
									String bookCurrency = cursor.getString(4);
									String[] row = new String[BackupLauncher.COLUMN_NAMES.length];
									Arrays.fill(row, null);
									String[] values = {
										id,
										cursor.getString(1),
										cursor.getString(2),
										MiscUtils.formatDate(new Date(cursor.getLong(3))),
										bookCurrency != null && bookCurrency.trim().length() > 0? bookCurrency.trim(): "",
										Double.toString(cursor.getDouble(5)),
										cursor.getString(6),
										String.valueOf(cursor.getInt(7)),
										String.valueOf(cursor.getInt(8)),
										String.valueOf(cursor.getInt(9)),
										String.valueOf(cursor.getInt(10)),
										MiscUtils.formatDateTimeMillis(new Date(cursor.getLong(11)))
									};
									System.arraycopy(values, 0, row, 19, values.length);
									writer.writeRecord(row);
									total = cursor.getPosition() + 1;
									this.request.activity.runOnUiThread(
										new ShoppingProgressSetter(this, total)
									);
								}
							} finally {
								cursor.close();
							}

							// for shopping
							cursor = this.request.storage.getDatabase().query(
								"shopping",
								new String[]{
									"_id",
									"item",
									"modify_ts"
								},
								null, null, null, null,
								"modify_ts ASC"
							);
							// Shopping rows fill the last block, columns 31 to 33.
							try {
								total = cursor.getCount();
								this.request.activity.runOnUiThread(
									new ShoppingProgressStep(this, total)
								);
								while (cursor.moveToNext()) {
									if (this.progress.isCancelled()) {
										throw new Exception(
											this.request.activity.getString(R.string.message_operation_cancelled_by_user)
										);
									}
									String id = cursor.getString(0);
									String item = cursor.getString(1);
									String modTs = MiscUtils.formatDateTimeMillis(new Date(cursor.getLong(2)));
									String[] row = new String[BackupLauncher.COLUMN_NAMES.length];
									Arrays.fill(row, null);
									String[] values = {
										id,
										item,
										modTs
									};
									System.arraycopy(values, 0, row, 31, values.length);
									writer.writeRecord(row);
									total = cursor.getPosition() + 1;
									this.request.activity.runOnUiThread(
										new BackupProgressUpdater(this, total)
									);
								}
							} finally {
								cursor.close();
							}
							// Flushing before close pushes buffered records to the stream; the
							// writer is closed before the stream it wraps.
							writer.flush();
						} finally {
							writer.close();
						}
					} finally {
						stream.close();
					}

					// move the backup file
					this.request.directory.delete();
					if (this.request.directory.getParentFile() != null && !this.request.directory.getParentFile().exists())
						this.request.directory.getParentFile().mkdirs();
					if (!backupdir.renameTo(this.request.directory))
						BackupTask.copyFile(backupdir, this.request.directory);

					// alert operation success
					if (this.request.listener == null || this.request.listener.onPeriodChanged())
						this.request.activity.runOnUiThread(
							new BackupCompletedToast(this)
						);
					// The completion toast above is shown when no listener is set or when
					// onPeriodChanged returns true; onSuccess follows, still inside the try.
					if (this.request.listener != null)
						this.request.listener.onSuccess();
				} finally {
					// remove the temporary file if it is still there
					backupdir.delete();
				}
			} catch (final Exception e) {
				// onFailure sits in a finally, so the listener still hears of the failure if
				// logging or posting the toast throws.
				try {
					Log.e("iSpend", e.getMessage(), e);
					this.request.activity.runOnUiThread(
						new BackupFailedToast(this, e)
					);
				} finally {
					if (this.request.listener != null)
						this.request.listener.onFailure();
				}
			}
		} finally {
			// Dismissal is posted to the UI thread; onComplete is the last listener call, after
			// onSuccess or onFailure.
			try {
				// dismiss progress dialog
				this.request.activity.runOnUiThread(
					new BackupDismissTask(this)
				);
			} finally {
				if (this.request.listener != null)
					this.request.listener.onComplete();
			}
		}
	}
}
