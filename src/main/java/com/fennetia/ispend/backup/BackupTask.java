/*
 * Worker thread that exports the category, currency, spend, schedule and shopping tables into a
 * zip archive at params.file. Rows are written, oldest modify_ts first, as XML to xml.tmp while
 * any matching id.png pictures stream straight into the zip being built at backup.tmp; the
 * finished XML then becomes the zip entry db.xml. Each table posts one start runnable and one
 * progress runnable per row to the UI thread, and cancellation through the dialog is polled per
 * row and per copied buffer. Whatever the outcome, the dialog is dismissed and params.callback
 * gets onSuccess or onFailure followed by onComplete.
 */
package com.fennetia.ispend.backup;

import android.database.Cursor;
import android.util.Log;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BackupTask extends Thread {
	/**
	 * Supplies the activity, source database, target file and optional callback; it is read both
	 * on this thread and by the UI runnables through their task field.
	 */
	final BackupRunnable params;
	/**
	 * Shared with the posted UI runnables, which retag, advance and finally dismiss it; this
	 * thread only polls isCancelled().
	 */
	final PercentProgressDialog progressDialog;

	BackupTask(BackupRunnable params, PercentProgressDialog progressDialog) {
		super();
		this.params = params;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		File stateFile;
		File xmlDataFile;
		File categoryPath;
		File spendPath;
		File schedulePath;
		try {
			// Both temp files and the category, spend and schedule picture folders sit under this
			// data directory, and each picture is looked up by its row id.
			File exportPath = com.fennetia.ispend.backup.DatabaseHelper.getDataDirectory(params.activity);
			categoryPath = new File(exportPath, "category");
			spendPath = new File(exportPath, "spend");
			schedulePath = new File(exportPath, "schedule");
			stateFile = new File(exportPath, "backup.tmp");
			xmlDataFile = new File(exportPath, "xml.tmp");
			try {
				// The tables are written as XML to a temp file, which is zipped together with the pictures.
				if(stateFile.getParentFile() != null && !stateFile.getParentFile().exists()) stateFile.getParentFile().mkdirs();
				FileOutputStream stateStream = new FileOutputStream(stateFile);
				try {
					ZipOutputStream stateZip = new ZipOutputStream(stateStream);
					try {
						// One 4096-byte buffer is reused for every copy into the zip, pictures and
						// db.xml alike.
						byte[] buffer = new byte[4096];

						// itemCount and itemIndex are reset per table, so the dialog restarts at 0
						// for each table rather than showing one overall total.
						int itemCount = 0;
						int itemIndex = 0;
						int byteCount = 0;

						if(xmlDataFile.getParentFile() != null && !xmlDataFile.getParentFile().exists()) xmlDataFile.getParentFile().mkdirs();
						// The XML needs its own temp file because picture entries are being
						// written into the zip during the same loops, and a ZipOutputStream has
						// only one open entry at a time.
						OutputStreamWriter xmlStream = new OutputStreamWriter(new FileOutputStream(xmlDataFile), "utf8");
						try {
							xmlStream.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
							xmlStream.write("<iSpend version=\"1.0\">\r\n");

							Cursor allCategories = params.source.getDatabase().query("category", new String[]{"_id", "parent", "name", "tag", "note", "modify_ts"}, null, null, null, null, "modify_ts ASC");
							try {
								itemCount = allCategories.getCount();
								// Runnables posted from this thread run on the UI thread in
								// posting order, so the start runnable always sets the total and
								// zero before this table's progress updates; an empty table just
								// shows 0 / 0 with the new tag.
								params.activity.runOnUiThread(new CategoryBackupStart(this, itemCount));
								while(allCategories.moveToNext()) {
									// Cancelling throws an Exception carrying the localized
									// cancelled message, so it takes the ordinary failure path:
									// log, failure toast, onFailure, and removal of both temp
									// files.
									if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));

									String id = allCategories.getString(0);
									String parent = allCategories.getString(1);
									// The parent attribute appears only when its trimmed value is
									// non-empty, e.g. " 7 " becomes parent="7" while a null or
									// blank parent is omitted.
									xmlStream.write("  <category id=\"" + id + "\"" + (parent == null || parent.trim().length() <= 0 ? "" : " parent=\"" + parent.trim() + "\"") + ">\r\n");
									xmlStream.write("    <name><![CDATA[" + allCategories.getString(2) + "]]></name>\r\n");
									xmlStream.write("    <tag><![CDATA[" + allCategories.getString(3) + "]]></tag>\r\n");
									xmlStream.write("    <note><![CDATA[" + allCategories.getString(4) + "]]></note>\r\n");
									// modify_ts is stored as epoch milliseconds and written as
									// text through MiscUtils.formatDateTimeMillis.
									xmlStream.write("    <modify_ts><![CDATA[" + MiscUtils.formatDateTimeMillis(new Date(allCategories.getLong(5))) + "]]></modify_ts>\r\n");
									xmlStream.write("  </category>\r\n");

									// Pictures are optional; a row without an id.png gets only its
									// XML element and no zip entry.
									File pictureFile = new File(categoryPath, id + ".png");
									if(pictureFile.exists()) {
										ZipEntry pictureEntry = new ZipEntry("category/" + pictureFile.getName());
										// The entry carries the picture's file modification time.
										pictureEntry.setTime(pictureFile.lastModified());
										stateZip.putNextEntry(pictureEntry);
										FileInputStream pictureStream = new FileInputStream(pictureFile);
										try {
											// read returns -1 at end of file, which ends the loop.
											while((byteCount = pictureStream.read(buffer)) >= 0) {
												// Checking again per 4096-byte chunk lets a cancel
												// take effect partway through copying a large
												// picture.
												if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));
												stateZip.write(buffer, 0, byteCount);
											}
										} finally {
											pictureStream.close();
										}
										stateZip.closeEntry();
									}

									// getPosition is zero-based, so after the third of ten rows
									// itemIndex is 3 and the dialog reads 3 / 10.
									itemIndex = allCategories.getPosition() + 1;
									params.activity.runOnUiThread(new CategoryBackupProgress(this, itemIndex));
								}
							} finally {
								allCategories.close();
							}

							Cursor allCurrencies = params.source.getDatabase().query("currency", new String[]{"_id", "name", "base", "rate", "modify_ts"}, null, null, null, null, "modify_ts ASC");
							try {
								itemCount = allCurrencies.getCount();
								params.activity.runOnUiThread(new CurrencyBackupStart(this, itemCount));
								while(allCurrencies.moveToNext()) {
									if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));

									String id = allCurrencies.getString(0);
									xmlStream.write("  <currency id=\"" + id + "\">\r\n");
									xmlStream.write("    <name><![CDATA[" + allCurrencies.getString(1) + "]]></name>\r\n");
									// Any positive base value is written as true and everything
									// else as false, e.g. 1 gives true while 0 or -1 gives false.
									xmlStream.write("    <base><![CDATA[" + (allCurrencies.getInt(2) > 0 ? "true" : "false") + "]]></base>\r\n");
									// String.valueOf on a double always keeps a decimal point, so
									// a rate of 2 is written as 2.0.
									xmlStream.write("    <rate><![CDATA[" + String.valueOf(allCurrencies.getDouble(3)) + "]]></rate>\r\n");
									xmlStream.write("    <modify_ts><![CDATA[" + MiscUtils.formatDateTimeMillis(new Date(allCurrencies.getLong(4))) + "]]></modify_ts>\r\n");
									xmlStream.write("  </currency>\r\n");

									itemIndex = allCurrencies.getPosition() + 1;
									params.activity.runOnUiThread(new CurrencyBackupProgress(this, itemIndex));
								}
							} finally {
								allCurrencies.close();
							}

							Cursor allSpends = params.source.getDatabase().query("spend", new String[]{"_id", "category", "item", "date", "currency", "amount", "note", "modify_ts"}, null, null, null, null, "modify_ts ASC");
							try {
								itemCount = allSpends.getCount();
								params.activity.runOnUiThread(new SpendBackupStart(this, itemCount));
								while(allSpends.moveToNext()) {
									if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));

									String id = allSpends.getString(0);
									String currency = allSpends.getString(4);
									xmlStream.write("  <spend id=\"" + id + "\">\r\n");
									xmlStream.write("    <category><![CDATA[" + allSpends.getString(1) + "]]></category>\r\n");
									xmlStream.write("    <item><![CDATA[" + allSpends.getString(2) + "]]></item>\r\n");
									// The spend date goes through formatDate, without a time part,
									// while modify_ts keeps the full millisecond format.
									xmlStream.write("    <date><![CDATA[" + MiscUtils.formatDate(new Date(allSpends.getLong(3))) + "]]></date>\r\n");
									// A null or blank currency is written as empty CDATA, and any
									// other value is trimmed first.
									xmlStream.write("    <currency><![CDATA[" + (currency == null || currency.trim().length() <= 0 ? "" : currency.trim()) + "]]></currency>\r\n");
									xmlStream.write("    <amount><![CDATA[" + String.valueOf(allSpends.getDouble(5)) + "]]></amount>\r\n");
									xmlStream.write("    <note><![CDATA[" + allSpends.getString(6) + "]]></note>\r\n");
									xmlStream.write("    <modify_ts><![CDATA[" + MiscUtils.formatDateTimeMillis(new Date(allSpends.getLong(7))) + "]]></modify_ts>\r\n");
									xmlStream.write("  </spend>\r\n");

									File pictureFile = new File(spendPath, id + ".png");
									if(pictureFile.exists()) {
										// The zip path prefix matches the source folder, so spend
										// pictures land under spend/ inside the archive.
										ZipEntry pictureEntry = new ZipEntry("spend/" + pictureFile.getName());
										pictureEntry.setTime(pictureFile.lastModified());
										stateZip.putNextEntry(pictureEntry);
										FileInputStream pictureStream = new FileInputStream(pictureFile);
										try {
											while((byteCount = pictureStream.read(buffer)) >= 0) {
												if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));
												stateZip.write(buffer, 0, byteCount);
											}
										} finally {
											pictureStream.close();
										}
										stateZip.closeEntry();
									}

									itemIndex = allSpends.getPosition() + 1;
									params.activity.runOnUiThread(new SpendBackupProgress(this, itemIndex));
								}
							} finally {
								allSpends.close();
							}

							// Schedule rows repeat the spend fields and add frequency_type,
							// frequency_interval, frequency_times and invoked, all read as
							// integers.
							Cursor allSchedules = params.source.getDatabase().query("schedule", new String[]{"_id", "category", "item", "date", "currency", "amount", "note", "frequency_type", "frequency_interval", "frequency_times", "invoked", "modify_ts"}, null, null, null, null, "modify_ts ASC");
							try {
								itemCount = allSchedules.getCount();
								params.activity.runOnUiThread(new ScheduleBackupStart(this, itemCount));
								while(allSchedules.moveToNext()) {
									if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));

									String id = allSchedules.getString(0);
									String currency = allSchedules.getString(4);
									xmlStream.write("  <schedule id=\"" + id + "\">\r\n");
									xmlStream.write("    <category><![CDATA[" + allSchedules.getString(1) + "]]></category>\r\n");
									xmlStream.write("    <item><![CDATA[" + allSchedules.getString(2) + "]]></item>\r\n");
									xmlStream.write("    <date><![CDATA[" + MiscUtils.formatDate(new Date(allSchedules.getLong(3))) + "]]></date>\r\n");
									xmlStream.write("    <currency><![CDATA[" + (currency == null || currency.trim().length() <= 0 ? "" : currency.trim()) + "]]></currency>\r\n");
									xmlStream.write("    <amount><![CDATA[" + String.valueOf(allSchedules.getDouble(5)) + "]]></amount>\r\n");
									xmlStream.write("    <note><![CDATA[" + allSchedules.getString(6) + "]]></note>\r\n");
									xmlStream.write("    <frequency_type><![CDATA[" + String.valueOf(allSchedules.getInt(7)) + "]]></frequency_type>\r\n");
									xmlStream.write("    <frequency_interval><![CDATA[" + String.valueOf(allSchedules.getInt(8)) + "]]></frequency_interval>\r\n");
									xmlStream.write("    <frequency_times><![CDATA[" + String.valueOf(allSchedules.getInt(9)) + "]]></frequency_times>\r\n");
									xmlStream.write("    <invoked><![CDATA[" + String.valueOf(allSchedules.getInt(10)) + "]]></invoked>\r\n");
									xmlStream.write("    <modify_ts><![CDATA[" + MiscUtils.formatDateTimeMillis(new Date(allSchedules.getLong(11))) + "]]></modify_ts>\r\n");
									xmlStream.write("  </schedule>\r\n");

									File pictureFile = new File(schedulePath, id + ".png");
									if(pictureFile.exists()) {
										ZipEntry pictureEntry = new ZipEntry("schedule/" + pictureFile.getName());
										pictureEntry.setTime(pictureFile.lastModified());
										stateZip.putNextEntry(pictureEntry);
										FileInputStream pictureStream = new FileInputStream(pictureFile);
										try {
											while((byteCount = pictureStream.read(buffer)) >= 0) {
												if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));
												stateZip.write(buffer, 0, byteCount);
											}
										} finally {
											pictureStream.close();
										}
										stateZip.closeEntry();
									}

									itemIndex = allSchedules.getPosition() + 1;
									params.activity.runOnUiThread(new ScheduleBackupProgress(this, itemIndex));
								}
							} finally {
								allSchedules.close();
							}

							// Shopping rows have no picture folder, so this loop writes XML only.
							Cursor allShoppings = params.source.getDatabase().query("shopping", new String[]{"_id", "item", "modify_ts"}, null, null, null, null, "modify_ts ASC");
							try {
								itemCount = allShoppings.getCount();
								params.activity.runOnUiThread(new ShoppingBackupStart(this, itemCount));
								while(allShoppings.moveToNext()) {
									if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));

									String id = allShoppings.getString(0);
									xmlStream.write("  <shopping id=\"" + id + "\">\r\n");
									xmlStream.write("    <item><![CDATA[" + allShoppings.getString(1) + "]]></item>\r\n");
									xmlStream.write("    <modify_ts><![CDATA[" + MiscUtils.formatDateTimeMillis(new Date(allShoppings.getLong(2))) + "]]></modify_ts>\r\n");
									xmlStream.write("  </shopping>\r\n");

									itemIndex = allShoppings.getPosition() + 1;
									params.activity.runOnUiThread(new ShoppingBackupProgress(this, itemIndex));
								}
							} finally {
								allShoppings.close();
							}

							xmlStream.write("</iSpend>");
							xmlStream.flush();
						} finally {
							// The writer must be closed before db.xml is read back below, so that
							// all buffered text has reached xml.tmp.
							xmlStream.close();
						}

						// db.xml is added after every picture entry, making it the last entry in
						// the archive.
						stateZip.putNextEntry(new ZipEntry("db.xml"));
						FileInputStream xmlDataStream = new FileInputStream(xmlDataFile);
						try {
							while((byteCount = xmlDataStream.read(buffer)) >= 0) {
								if(progressDialog.isCancelled()) throw new Exception(params.activity.getString(R.string.message_operation_cancelled_by_user));
								stateZip.write(buffer, 0, byteCount);
							}
						} finally {
							xmlDataStream.close();
						}
						stateZip.flush();
						stateZip.closeEntry();
					} finally {
						stateZip.close();
					}
				} finally {
					stateStream.close();
				}
				// The old backup at params.file is deleted only after the new archive has been
				// fully written and closed, so any earlier failure or cancel leaves it untouched.
				params.file.delete();
				if(params.file.getParentFile() != null && !params.file.getParentFile().exists()) params.file.getParentFile().mkdirs();
				// After a rename, the finally's delete of stateFile finds nothing. That delete
				// only matters when an earlier step threw or the archive had to be copied.
				if(!stateFile.renameTo(params.file)) copyFile(stateFile, params.file);
				// Without a callback the success toast always shows; with one, onPeriodChanged is
				// called once here and its result decides whether the toast appears.
				if(params.callback == null || params.callback.onPeriodChanged()) params.activity.runOnUiThread(new BackupSuccessToast(this));
				// onSuccess runs on this worker thread, not on the UI thread.
				if(params.callback != null) params.callback.onSuccess();
			} finally {
				// Runs after success, failure or cancel alike, so xml.tmp never outlives the run.
				xmlDataFile.delete();
				stateFile.delete();
			}
		} catch(Exception e) {
			// Catches every Exception from setup, writing, cancelling or moving the archive; the
			// toast text comes from e.getMessage(), which for a cancel is the localized cancelled
			// message.
			try {
				Log.e("iSpend", e.getMessage(), e);
				params.activity.runOnUiThread(new BackupFailureToast(this, e));
			} finally {
				// onFailure is in a finally, so it is still reached if logging or posting the
				// toast throws.
				if(params.callback != null) params.callback.onFailure();
			}
		} finally {
			try {
				// Dismissal is posted rather than called directly because the dialog is driven
				// from the UI thread, and it queues behind any progress runnables this thread has
				// already posted.
				params.activity.runOnUiThread(new DismissProgressDialog(this));
			} finally {
				// onComplete is the last callback on every path, after either onSuccess or
				// onFailure.
				if(params.callback != null) params.callback.onComplete();
			}
		}
	}

	/**
	 * Copies a file whose rename onto the target failed, as across storage volumes.
	 */
	static void copyFile(File from, File to) throws IOException {
		// Copies in 4096-byte chunks; opening the FileOutputStream creates the target or truncates
		// an existing one.
		byte[] buffer = new byte[4096];
		FileInputStream in = new FileInputStream(from);
		try {
			FileOutputStream out = new FileOutputStream(to);
			try {
				int count;
				while((count = in.read(buffer)) >= 0) out.write(buffer, 0, count);
			} finally {
				// Each stream is closed in its own finally, so the input is closed even when
				// opening or writing the output throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
