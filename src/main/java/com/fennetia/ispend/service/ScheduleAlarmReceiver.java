package com.fennetia.ispend.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receive alarm intent for scheduled spend events.
 */
public abstract class ScheduleAlarmReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	public void onReceive(Context context, Intent intent) {
		try {
			// copy expected schedule dates to alert user
			Map<String, List<Long>> itempart = new LinkedHashMap<String, List<Long>>();

			// prepare picture folders
			final File folder = DatabaseHelper.getDataDirectory(context);
			// Pictures are stored per entry as <id>.png, schedule ones in schedule and spend ones
			// in spend.
			File spdpix = new File(folder, "spend");
			File schpix = new File(folder, "schedule");

			DatabaseHelper storage = new DatabaseHelper(context);
			// The query keeps one-time schedules (frequency_type 0) until invoked, and repeating
			// ones while frequency_times is 0, meaning unlimited, or still above invoked.
			try {
				// query schedule items which are not so far invoked
				Cursor cursor = storage.getDatabase().query(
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
					"(frequency_type=0 AND invoked<=0) OR (frequency_type!=0 AND (frequency_times=0 OR frequency_times>invoked))",
					null, null, null, null
				);
				try {
					// if there are schedule items not completely invoked
					if (cursor.getCount() > 0) {
						SQLiteDatabase database = storage.getDatabase();
						// All spend inserts and schedule updates share one transaction; an
						// exception skips setTransactionSuccessful, so none are committed, though
						// copied picture files remain.
						database.beginTransaction();
						try {
							String id, category, item, currency, note;
							Long date, timestamp;
							Double amount;
							Integer frequency, duration, times, invoked;
							Calendar day;
							// Counts every spend created in this run, so ids made within the same
							// millisecond still differ: millis+0, millis+1, and so on, written in
							// base 36.
							long offset = 0;
							while (cursor.moveToNext()) {
								id = cursor.getString(0);
								category = cursor.getString(1);
								item = cursor.getString(2);
								date = cursor.getLong(3);
								currency = cursor.getString(4);
								amount = cursor.getDouble(5);
								note = cursor.getString(6);
								frequency = cursor.getInt(7);
								duration = cursor.getInt(8);
								times = cursor.getInt(9);
								invoked = cursor.getInt(10);

								// compute schedule for other frequency type
								List<Long> dates = new ArrayList<Long>();
								// Dates up to and including today are due.
								Date tmrow = MiscUtils.today();
								// Formatting and parsing the date again drops its time of day.
								Date begin = MiscUtils.parseDate(
									MiscUtils.formatDate(new Date(date))
								);
								if (frequency == 0) {
									// save the only day
									if (begin.getTime() <= tmrow.getTime())
										dates.add(begin.getTime());
								} else {
									// setup the first date
									day = MiscUtils.startOfDay(begin);

									// compute upcoming scheduled dates
									if (invoked > 0) {
										// Skips occurrences already invoked. Type 1 steps days, 2
										// weeks, 3 months, 4 years, each times duration; weekly,
										// duration 2, invoked 3 starts 42 days after begin.
										switch (frequency) {
											case 1:
												day.add(Calendar.DAY_OF_YEAR, invoked * duration);
												break;
											case 2:
												day.add(Calendar.DAY_OF_YEAR, invoked * 7 * duration);
												break;
											case 3:
												day.add(Calendar.MONTH, invoked * duration);
												break;
											case 4:
												day.add(Calendar.YEAR, invoked * duration);
												break;
										}
									}
									// Stops at the first date after today, or when invoked plus
									// new dates reaches times; times 5 with invoked 3 yields at
									// most 2 dates.
									for (int count = invoked; day.getTime().getTime() <= tmrow.getTime() &&
										(times == 0 || count < times); count++) {
										// record expected date
										dates.add(day.getTime().getTime());

										// compute next date
										switch (frequency) {
											case 1:
												day.add(Calendar.DAY_OF_YEAR, duration);
												break;
											case 2:
												day.add(Calendar.DAY_OF_YEAR, duration * 7);
												break;
											case 3:
												day = MiscUtils.startOfDay(begin);
												day.add(Calendar.MONTH, (count + 1) * duration);
												break;
											case 4:
												day = MiscUtils.startOfDay(begin);
												day.add(Calendar.YEAR, (count + 1) * duration);
												break;
										}
									}
								}

								// save spend entry according to date
								if (!dates.isEmpty()) {
									// specify entry modification time
									timestamp = System.currentTimeMillis();

									// specify required entry field
									ContentValues values = new ContentValues();
									values.put("category", category);
									values.put("item", item);
									values.put("currency", currency);
									values.put("amount", amount);
									values.put("note", note);
									values.put("modify_ts", timestamp);

									// setup picture file relocating
									File source, target;

									// save spend items
									for (int i = 0; i < dates.size(); i++) {
										// generate an id for the spend item
										String spendid = Long.toString(System.currentTimeMillis() + (offset++), 36);
										// The same values are reused for every date; only _id and
										// date change.
										values.put("_id", spendid);
										values.put("date", dates.get(i));
										database.insertOrThrow("spend", null, values);

										// assign picture file mapping
										source = new File(spdpix, spendid + ".png");
										target = new File(schpix, id + ".png");

										// copy schedule picture to spend if available
										if (target.exists() && target.canRead()) {
											InputStream pixin = new FileInputStream(target);
											try {
												if (source.getParentFile() != null && !source.getParentFile().exists())
													source.getParentFile().mkdirs();
												OutputStream pixout = new FileOutputStream(source);
												try {
													int size;
													byte[] buffer = new byte[4096];
													// read returns -1 at end of file; a 0-byte read just
													// loops again.
													while ((size = pixin.read(buffer)) >= 0)
														pixout.write(buffer, 0, size);
													pixout.flush();
												} finally {
													pixout.close();
												}
											} finally {
												pixin.close();
											}
										} else if (source.exists())
											// delete picture if source not exists
											source.delete();
									}

									// clear working variable
									values.clear();

									// update schedule item
									values.put("invoked", invoked + dates.size());
									values.put("modify_ts", timestamp);
									database.update(
										"schedule",
										values,
										"_id=?",
										new String[] {
											id
										}
									);

									// record date list for user viewing
									itempart.put(id + ":" + item, new ArrayList<Long>(dates));
								}
							}
							database.setTransactionSuccessful();
						} finally {
							database.endTransaction();
						}
					}
				} finally {
					cursor.close();
				}
			} finally {
				storage.close();
			}

			// prompt user about Spend entry added
			if (!itempart.isEmpty()) {
				// prepare data to delivery to activity
				ArrayList<String> items = new ArrayList<String>(itempart.keySet());
				// DATES is built in key order so its indexes match ITEMS.
				ArrayList<List<Long>> dates = new ArrayList<List<Long>>();
				for (String item: items)
					dates.add(itempart.get(item));

				// invoke notification activity to show user messages
				Intent iactivity = new Intent(context, ScheduleAlarmActivity.class);
				iactivity.putExtra("ITEMS", items);
				iactivity.putExtra("DATES", dates);
				iactivity.putExtra("STR_CALLER", "");
				// Required because a receiver context is not an Activity.
				iactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(iactivity);

				// notify that spend entries have been added
				this.onAlarmsScheduled();
			}
		} catch (Exception e) {
			// Failures are only logged; the user gets no message.
			Log.e("iSpend", e.getMessage(), e);
		}
	}

	/**
	 * Called after scheduled spend entries have been added.
	 */
	public abstract void onAlarmsScheduled();
}
