/*
 * Sets up app-wide state on start and routes integer event codes through one shared dispatcher.
 * onCreate copies bundled icons and themes from assets into the data directory when none are
 * there, loads the current theme, subscribes itself to events 0 and 1, then posts event 0. Event 0
 * registers the schedule receiver and arms a repeating one-minute broadcast alarm, and event 1
 * cancels that alarm and unregisters the receiver. The receiver posts events 2 and 4 back through
 * dispatchEvent. addListener and removeListener let other listeners join the same dispatcher.
 */
package com.fennetia.ispend.view;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.fennetia.android.core.Event;
import com.fennetia.android.core.EventDispatcher;
import com.fennetia.android.core.Listener;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.service.ScheduleAlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import net.robotmedia.billing.a_2;

/**
 * Application that copies the bundled icons and themes on start and
 * schedules or cancels the repeating schedule alarm on events 0 and 1.
 */
public class ManagedApplication extends Application implements
		Listener {

	/**
	 * Codes posted through dispatchEvent go to the listeners registered here for that code; this
	 * application subscribes to 0 and 1.
	 */
	EventDispatcher listeners = new EventDispatcher();

	/**
	 * One receiver instance for the whole app, because registerReceiver and unregisterReceiver
	 * must be given this same object.
	 */
	private ScheduleAlarmReceiver alarmReceiver = new AppScheduleReceiver(this);

	@Override
	public final void onEvent(Event event) {
		try {
			switch (event.getCode()) {
			case 0:
				try {
					// Cancel first so that arming again does not register the receiver twice. The
					// failure when nothing is registered yet, as on the first arm from onCreate,
					// is ignored.
					this.cancelAlarm();
				} catch (Exception e) {
				}
				this.registerReceiver(this.alarmReceiver, new IntentFilter(
						"SCHEDULE_ALARM"));
				AlarmManager alarmManager = (AlarmManager) this
						.getSystemService(ALARM_SERVICE);
				// Request code 1 and the SCHEDULE_ALARM action must match those in cancelAlarm,
				// since AlarmManager.cancel finds the alarm through an equal PendingIntent.
				PendingIntent pendingIntent = PendingIntent
						.getBroadcast(
								this,
								1,
								new Intent("SCHEDULE_ALARM"), 0);
				// Fires every 60000 ms, which is one minute, starting at the time
				// MiscUtils.today() returns; RTC alarms do not wake a sleeping device.
				alarmManager.setRepeating(
						AlarmManager.RTC, MiscUtils
								.today().getTime(),
						60000L, pendingIntent);
				break;
			case 1:
				// Unlike case 0, a failure here is not swallowed on the spot; it reaches the outer
				// catch and is logged.
				this.cancelAlarm();
				break;
			}
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
		}
	}

	/**
	 * Stops the alarm before dropping the receiver. unregisterReceiver throws when the receiver is
	 * not registered, so callers that may run before any arm catch that exception.
	 */
	private void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				1, new Intent(
						"SCHEDULE_ALARM"), 0);
		alarmManager.cancel(pendingIntent);
		this.unregisterReceiver(this.alarmReceiver);
	}

	public final void dispatchEvent(int code) {
		this.listeners.post(code);
	}

	public final void removeListener(Listener l) {
		this.listeners.removeListener(l);
	}

	public final void addListener(Listener l, int code) {
		this.listeners.addListener(l, code);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Build.VERSION.SDK is a string, so it is parsed; the billing setup runs only above API
		// level 3.
		if (Integer.parseInt(Build.VERSION.SDK) > 3) {
			a_2.b();
			a_2.a(new BillingKeyProvider(this));
		}
		// copy bundled icons into the data directory, each through a
		// temporary file so a partial copy never replaces the target
		File dataDirectory = DatabaseHelper.getDataDirectory(this);
		File existingIcon = new File(dataDirectory, "icon");
		File tempIcon = new File(dataDirectory, "icon.tmp");
		try {
			// listFiles returns null while the icon directory does not exist. Either that or an
			// empty result starts the copy, so a directory that already holds a .png is left as it
			// is.
			File[] icons = existingIcon.listFiles(new PngFileFilter2(this));
			if (icons == null || icons.length <= 0) {
				byte[] buffer = new byte[4096];
				for (String iconName : this.getAssets().list(
						"icon")) {
					File iconFile = new File(existingIcon, iconName);
					if (tempIcon.getParentFile() != null
							&& !tempIcon.getParentFile().exists())
						tempIcon.getParentFile().mkdirs();
					// Each asset is written to icon.tmp and then renamed into place. The output
					// stream is opened before the asset, so the finally blocks close whichever of
					// them was opened.
					FileOutputStream fos = new FileOutputStream(tempIcon);
					try {
						InputStream input = this.getAssets().open(
								"icon/" + iconName);
						try {
							for (int read; (read = input.read(buffer)) >= 0;)
								fos.write(buffer, 0, read);
							fos.flush();
						} finally {
							input.close();
						}
					} finally {
						fos.close();
					}
					// Deleting first clears the target name before renameTo moves the finished
					// temp file onto it.
					iconFile.delete();
					if (iconFile.getParentFile() != null
							&& !iconFile.getParentFile().exists())
						iconFile.getParentFile().mkdirs();
					tempIcon.renameTo(iconFile);
				}
			}
		} catch (Exception e) {
			// An exception stops the remaining copies; the finally below removes any leftover
			// icon.tmp.
			Log.e("iSpend", e.getMessage(), e);
		} finally {
			tempIcon.delete();
		}
		// copy themes
		File existingTheme = new File(dataDirectory, "theme");
		File tempTheme = new File(dataDirectory, "theme.tmp");
		try {
			// Same scheme for themes: the copy runs only when the theme directory has no .zip
			// entry.
			File[] themes = existingTheme.listFiles(new ZipFileFilter(this));
			if (themes == null || themes.length <= 0) {
				byte[] buffer = new byte[4096];
				for (String themeName : this.getAssets().list(
						"theme")) {
					File themeFile = new File(existingTheme, themeName);
					if (tempTheme.getParentFile() != null
							&& !tempTheme.getParentFile().exists())
						tempTheme.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(tempTheme);
					try {
						InputStream input = this.getAssets().open(
								"theme/" + themeName);
						try {
							for (int read; (read = input.read(buffer)) >= 0;)
								fos.write(buffer, 0, read);
							fos.flush();
						} finally {
							input.close();
						}
					} finally {
						fos.close();
					}
					themeFile.delete();
					if (themeFile.getParentFile() != null
							&& !themeFile.getParentFile().exists())
						themeFile.getParentFile().mkdirs();
					tempTheme.renameTo(themeFile);
				}
			}
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
		} finally {
			tempTheme.delete();
		}
		// load the current theme, falling back to the bundled one
		try {
			File breezeTheme = new File(dataDirectory, "theme.zip");
			// length() is also 0 for a missing file, so an empty theme.zip and a missing one both
			// get re-copied from the bundled breeze.zip.
			if (breezeTheme.length() <= 0)
				breezeTheme.delete();
			if (!breezeTheme.exists()) {
				if (tempTheme.getParentFile() != null
						&& !tempTheme.getParentFile().exists())
					tempTheme.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(tempTheme);
				try {
					InputStream input = this.getAssets().open(
							"theme/breeze.zip");
					try {
						byte[] buffer = new byte[4096];
						for (int read; (read = input.read(buffer)) >= 0;)
							fos.write(buffer, 0, read);
						fos.flush();
					} finally {
						input.close();
					}
				} finally {
					fos.close();
				}
				breezeTheme.delete();
				if (breezeTheme.getParentFile() != null
						&& !breezeTheme.getParentFile().exists())
					breezeTheme.getParentFile().mkdirs();
				tempTheme.renameTo(breezeTheme);
			}
			ThemePack.loadThemeFromFile(breezeTheme);
		} catch (Exception e) {
			// Any failure to copy or load the file falls back to reading the bundled theme
			// straight from assets.
			Log.e("iSpend", e.getMessage(), e);
			try {
				ThemePack.loadThemeFromAssets(this.getAssets(),
						"theme/breeze.zip");
			} catch (Exception e2) {
				Log.e("iSpend", e2.getMessage(), e2);
			}
		} finally {
			tempTheme.delete();
		}
		// Subscribing to 0 and 1 happens before the first dispatch, so this application is
		// listening when event 0 is posted.
		ArrayList<Integer> events = new ArrayList<Integer>();
		events.add(0);
		events.add(1);
		this.listeners.addListener(this, events);
		// the app has started: arm the schedule alarm
		this.dispatchEvent(0);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Unsubscribes, then cancels the alarm; the cancel failure when no receiver is registered
		// is ignored.
		this.listeners.removeListener(this);
		try {
			this.cancelAlarm();
		} catch (Exception e) {
		}
		ThemePack.clear();
	}
}
