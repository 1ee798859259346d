package com.fennetia.ispend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.service.ScheduleAlarmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private Application app;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        helper = new DatabaseHelper(app);
        db = helper.getDatabase();
    }

    @After
    public void closeDatabase() {
        helper.close();
    }

    // --- the alarm ---

    @Test
    public void theAlarmArmedAtStartTurnsADueScheduleIntoASpendWithItsPictureAndShowsTheSummary() throws Exception {
        insertSchedule("due", "Rent", day(0), 0, null, null, 0);
        insertSchedule("done", "Paid once", day(-3), 0, null, null, 1);
        File picture = new File(DatabaseHelper.getDataDirectory(app), "schedule/due.png");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();

        fireAlarm();

        List<String> ids = spendIds("Rent");
        assertEquals(1, ids.size());
        assertTrue(new File(DatabaseHelper.getDataDirectory(app), "spend/" + ids.get(0) + ".png").exists());
        assertEquals(1, invoked("due"));
        assertEquals(0, spendIds("Paid once").size());
        assertEquals(1, invoked("done"));

        Intent summary = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleAlarmActivity.class.getName(), summary.getComponent().getClassName());
        ScheduleAlarmActivity screen = (ScheduleAlarmActivity) Launch.start(ScheduleAlarmActivity.class, summary);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.schedule_alarm_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        TextView item = (TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .findViewById(R.id.schedule_alarm_adapter_group_item);
        assertEquals("Rent", item.getText().toString());

        // a second run finds nothing more to do
        fireAlarm();
        assertEquals(1, spendIds("Rent").size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachFrequencyTypeStepsByItsIntervalUpToToday() throws Exception {
        insertSchedule("d", "Daily", day(-6), 1, 2, 0, 0);
        insertSchedule("w", "Weekly", day(-14), 2, 1, 0, 0);
        Calendar twoMonthsAgo = MiscUtils.startOfDay(MiscUtils.today());
        twoMonthsAgo.add(Calendar.MONTH, -2);
        insertSchedule("m", "Monthly", twoMonthsAgo.getTimeInMillis(), 3, 1, 0, 0);
        Calendar lastYear = MiscUtils.startOfDay(MiscUtils.today());
        lastYear.add(Calendar.YEAR, -1);
        insertSchedule("y", "Yearly", lastYear.getTimeInMillis(), 4, 1, 0, 0);
        insertSchedule("later", "Tomorrow", day(1), 1, 1, 0, 0);

        fireAlarm();

        assertEquals(List.of(day(-6), day(-4), day(-2), day(0)), spendDates("Daily"));
        assertEquals(List.of(day(-14), day(-7), day(0)), spendDates("Weekly"));
        assertEquals(3, spendDates("Monthly").size());
        assertEquals(twoMonthsAgo.getTimeInMillis(), (long) spendDates("Monthly").get(0));
        assertEquals(List.of(lastYear.getTimeInMillis(), day(0)), spendDates("Yearly"));
        assertEquals(0, spendDates("Tomorrow").size());
        assertEquals(4, invoked("d"));
    }

    @Test
    public void theTimesLimitCountsEarlierRunsAndAFinishedScheduleAddsNothing() throws Exception {
        insertSchedule("limited", "Three times", day(-10), 1, 1, 3, 1);
        insertSchedule("finished", "Twice", day(-10), 1, 1, 2, 2);

        fireAlarm();

        assertEquals(List.of(day(-9), day(-8)), spendDates("Three times"));
        assertEquals(3, invoked("limited"));
        assertEquals(0, spendDates("Twice").size());
        assertEquals(2, invoked("finished"));
    }

    // --- helpers ---

    /** Waits until the app has armed the alarm, then lets it go off once. */
    private void fireAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 50 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(100);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("the alarm is armed", alarm);
        assertEquals(60000L, alarm.getIntervalMs());
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
    }

    static long day(int offset) {
        Calendar day = MiscUtils.startOfDay(MiscUtils.today());
        day.add(Calendar.DAY_OF_YEAR, offset);
        return day.getTimeInMillis();
    }

    private void insertSchedule(String id, String item, long date, int type, Integer interval,
            Integer times, int invoked) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("category", "food");
        values.put("item", item);
        values.put("date", date);
        values.put("currency", (String) null);
        values.put("amount", 12.5);
        values.put("note", "");
        values.put("frequency_type", type);
        values.put("frequency_interval", interval);
        values.put("frequency_times", times);
        values.put("invoked", invoked);
        values.put("modify_ts", System.currentTimeMillis());
        db.insertOrThrow("schedule", null, values);
    }

    private int invoked(String id) {
        Cursor cursor = db.rawQuery("SELECT invoked FROM schedule WHERE _id=?", new String[] {id});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private List<String> spendIds(String item) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT _id FROM spend WHERE item=?", new String[] {item});
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    private List<Long> spendDates(String item) {
        List<Long> dates = new ArrayList<Long>();
        Cursor cursor = db.rawQuery("SELECT date FROM spend WHERE item=? ORDER BY date", new String[] {item});
        while (cursor.moveToNext()) {
            dates.add(cursor.getLong(0));
        }
        cursor.close();
        return dates;
    }
}
