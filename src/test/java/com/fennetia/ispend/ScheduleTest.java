/*
 * Tests scheduled spends end to end. Most tests write schedule rows straight into the app
 * database, fire the app's repeating alarm by hand and then check the spend rows, the schedule's
 * invoked count and the copied pictures. The other tests drive the schedule list and editor
 * screens. Each test opens the database on the Robolectric application, and closes it only after
 * the app's DispatchThread threads have finished. fireAlarm waits for those threads, then sends
 * the alarm whose PendingIntent was built with this application. Dates are start-of-day
 * milliseconds from day(offset). By the tests' own checks, frequency_type 0 means once and 1 to 4
 * mean daily, weekly, monthly and yearly.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.Launch.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.CalculatorView;
import com.fennetia.android.view.DateWheelView;
import com.fennetia.android.view.NumberView;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ScheduleRecord;
import com.fennetia.ispend.service.ScheduleAlarmActivity;
import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.ScheduleActivity;
import com.fennetia.ispend.view.ScheduleListActivity;
import com.fennetia.ispend.view.SystemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Set up again for every test, and used for direct inserts and queries next to what the app
     * itself writes.
     */
    private Application app;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        helper = new DatabaseHelper(app);
        // The assertions read the app's writes through this same handle, so the app and the test
        // must share one database.
        db = helper.getDatabase();
    }

    @After
    public void closeDatabase() throws InterruptedException {
        // Waits before closing, so no app thread still uses the database after close.
        waitForEvents();
        helper.close();
    }

    // --- the alarm ---

    @Test
    public void theAlarmArmedAtStartTurnsADueScheduleIntoASpendWithItsPictureAndShowsTheSummary() throws Exception {
        // Frequency type 0 with null interval and times makes a one-off. Invoked 0 leaves it due,
        // while the "done" row has already run once.
        insertSchedule("due", "Rent", day(0), 0, null, null, 0);
        insertSchedule("done", "Paid once", day(-3), 0, null, null, 1);
        // An empty file at schedule/<id>.png is the schedule's picture. After the run it is
        // expected under spend/<new spend id>.png.
        File picture = new File(DatabaseHelper.getDataDirectory(app), "schedule/due.png");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();

        fireAlarm();

        List<String> ids = spendIds("Rent");
        assertEquals(1, ids.size());
        assertTrue(new File(DatabaseHelper.getDataDirectory(app), "spend/" + ids.get(0) + ".png").exists());
        // The due schedule moves to invoked 1. The finished one keeps 1 and adds no spend.
        assertEquals(1, invoked("due"));
        assertEquals(0, spendIds("Paid once").size());
        assertEquals(1, invoked("done"));

        // The alarm starts the summary from the application. getNextStartedActivity takes that
        // intent off the queue, so the second run can check that nothing else was started.
        Intent summary = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleAlarmActivity.class.getName(), summary.getComponent().getClassName());
        ScheduleAlarmActivity screen = (ScheduleAlarmActivity) Launch.start(ScheduleAlarmActivity.class, summary);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.schedule_alarm_list);
        // Only the spend made in this run appears as a group; the finished schedule has no entry.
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
        // Every two days from six days ago gives runs at -6, -4, -2 and 0, so invoked ends at 4.
        insertSchedule("d", "Daily", day(-6), 1, 2, 0, 0);
        // Every week from -14 gives -14, -7 and 0.
        insertSchedule("w", "Weekly", day(-14), 2, 1, 0, 0);
        Calendar twoMonthsAgo = MiscUtils.startOfDay(MiscUtils.today());
        twoMonthsAgo.add(Calendar.MONTH, -2);
        // Starting two months back gives three runs, and the first one falls on the start date.
        insertSchedule("m", "Monthly", twoMonthsAgo.getTimeInMillis(), 3, 1, 0, 0);
        Calendar lastYear = MiscUtils.startOfDay(MiscUtils.today());
        lastYear.add(Calendar.YEAR, -1);
        insertSchedule("y", "Yearly", lastYear.getTimeInMillis(), 4, 1, 0, 0);
        // A start date in the future yields no spend at all.
        insertSchedule("later", "Tomorrow", day(1), 1, 1, 0, 0);
        Calendar monthEnd = MiscUtils.startOfDay(MiscUtils.today());
        // Goes back at least four months, then further to a month that has 31 days, and sets the
        // 31st. This start tests the month-end rule across shorter months, for example a run on
        // the 30th after a month of 31 days.
        monthEnd.add(Calendar.MONTH, -4);
        while (monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH) < 31) monthEnd.add(Calendar.MONTH, -1);
        monthEnd.set(Calendar.DAY_OF_MONTH, 31);
        insertSchedule("end", "Month end", monthEnd.getTimeInMillis(), 3, 1, 0, 0);

        fireAlarm();

        assertEquals(List.of(day(-6), day(-4), day(-2), day(0)), spendDates("Daily"));
        assertEquals(List.of(day(-14), day(-7), day(0)), spendDates("Weekly"));
        assertEquals(3, spendDates("Monthly").size());
        assertEquals(twoMonthsAgo.getTimeInMillis(), (long) spendDates("Monthly").get(0));
        assertEquals(List.of(lastYear.getTimeInMillis(), day(0)), spendDates("Yearly"));
        assertEquals(0, spendDates("Tomorrow").size());
        assertEquals(4, invoked("d"));
        // a schedule on the 31st runs on the last day of every month, also after a shorter month
        assertTrue(spendDates("Month end").size() >= 4);
        for (long date : spendDates("Month end")) {
            // Each run's day of the month must equal the last day of its own month.
            Calendar run = MiscUtils.startOfDay(new Date(date));
            assertEquals(run.getActualMaximum(Calendar.DAY_OF_MONTH), run.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Test
    public void theTimesLimitCountsEarlierRunsAndAFinishedScheduleAddsNothing() throws Exception {
        // Daily from -10 with a limit of 3, and one run already counted for -10. Only the second
        // and third runs, -9 and -8, are added, and invoked stops at 3.
        insertSchedule("limited", "Three times", day(-10), 1, 1, 3, 1);
        // The limit of 2 is already reached, so this schedule adds nothing and its count stays at
        // 2.
        insertSchedule("finished", "Twice", day(-10), 1, 1, 2, 2);

        fireAlarm();

        assertEquals(List.of(day(-9), day(-8)), spendDates("Three times"));
        assertEquals(3, invoked("limited"));
        assertEquals(0, spendDates("Twice").size());
        assertEquals(2, invoked("finished"));
    }

    // --- the list ---

    @Test
    public void theListShowsOpenSchedulesFirstWithDateWeekdayAndFrequency() throws Exception {
        // The once schedule with invoked 1 is finished. Lunch is still open because it has run 2
        // of 5 times, and Gym starts in the future.
        insertSchedule("finished", "Old fee", day(-5), 0, null, null, 1);
        insertSchedule("weekly", "Gym", day(3), 2, 2, 0, 0);
        insertSchedule("daily", "Lunch", day(-1), 1, 1, 5, 2);

        // Waits for all three rows before reading them.
        ScheduleListActivity list = openList(3);
        ListView rows = (ListView) list.findViewById(R.id.schedule_list_list);
        assertEquals("Lunch", text(row(rows, 0), R.id.schedule_list_adapter_item));
        assertEquals("Gym", text(row(rows, 1), R.id.schedule_list_adapter_item));
        assertEquals("Old fee", text(row(rows, 2), R.id.schedule_list_adapter_item));

        View gym = row(rows, 1);
        assertEquals(MiscUtils.formatDate(new java.util.Date(day(3))), text(gym, R.id.schedule_list_adapter_date));
        String[] week = list.getResources().getStringArray(R.array.week);
        // Calendar numbers the days of the week from 1, so the R.array.week entry for a day is at
        // DAY_OF_WEEK - 1.
        assertEquals(week[MiscUtils.startOfDay(new java.util.Date(day(3))).get(Calendar.DAY_OF_WEEK) - 1],
                text(gym, R.id.schedule_list_adapter_week));
        String frequency = text(gym, R.id.schedule_list_adapter_frequency);
        // Gym has interval 2, the week unit and times 0. Times 0 is shown with the forever text at
        // the end.
        assertTrue(frequency, frequency.contains(" 2 ") && frequency.contains(list.getString(R.string.schedule_frequency_type_week))
                && frequency.endsWith(list.getString(R.string.schedule_frequency_times_forever)));
        // Lunch's limit of 5 appears in its frequency text.
        assertTrue(text(row(rows, 0), R.id.schedule_list_adapter_frequency).contains(" 5 "));
        // A type 0 schedule shows only the once text.
        assertEquals(list.getString(R.string.schedule_frequency_once), text(row(rows, 2), R.id.schedule_list_adapter_frequency));
        // Both open rows are expected to show the same state drawable, and the finished row a
        // different one.
        Object open = ((ImageView) row(rows, 0).findViewById(R.id.schedule_list_adapter_state)).getDrawable();
        assertEquals(open, ((ImageView) row(rows, 1).findViewById(R.id.schedule_list_adapter_state)).getDrawable());
        assertNotEquals(open, ((ImageView) row(rows, 2).findViewById(R.id.schedule_list_adapter_state)).getDrawable());
    }

    @Test
    public void theRowMenuOpensUpdateAndDeletesAfterConfirming() throws Exception {
        insertSchedule("once", "Insurance", day(-2), 0, null, null, 1);
        File picture = new File(DatabaseHelper.getDataDirectory(app), "schedule/once.png");
        picture.getParentFile().mkdirs();
        // An empty picture file, so the delete can be checked to remove it.
        new FileOutputStream(picture).close();
        ScheduleListActivity list = openList(1);
        ListView rows = (ListView) list.findViewById(R.id.schedule_list_list);

        // Menu item 0 opens the editor for update: request code 1, MODE 2, and the row's
        // ScheduleRecord as SCHEDULE.
        rowMenu(rows, 0).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult update = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, update.requestCode);
        assertEquals(2, update.intent.getIntExtra("MODE", -1));
        assertEquals("once", ((ScheduleRecord) update.intent.getSerializableExtra("SCHEDULE")).getId());

        // Menu item 2 asks for confirmation first. The confirm dialog holds at least one TextView.
        rowMenu(rows, 0).getListView().performItemClick(null, 2, 2);
        AlertDialog confirm = latest();
        assertNotNull(find(confirm.getWindow().getDecorView(), TextView.class));
        ok(confirm);
        // Confirming removes the table row and the picture, shows the delete toast, and empties
        // the list, so the no_item view becomes visible.
        assertEquals(0, count("SELECT COUNT(*) FROM schedule"));
        assertTrue(!picture.exists());
        assertEquals(list.getString(R.string.message_schedule_delete_completed), ShadowToast.getTextOfLatestToast());
        waitForRows(rows, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.schedule_list_no_item).getVisibility());
    }

    @Test
    public void aDuplicateOfAScheduleThatAlreadyRanIsSavedAsNewAndRunsAgain() throws Exception {
        insertSchedule("once", "Insurance", day(-2), 0, null, null, 1);
        ScheduleListActivity list = openList(1);
        ListView rows = (ListView) list.findViewById(R.id.schedule_list_list);

        // Menu item 1 is duplicate, started with request code 0. The copy's editor shows invoked
        // as 0 even though the original has run.
        rowMenu(rows, 0).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult duplicate = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(0, duplicate.requestCode);
        ScheduleActivity editor = (ScheduleActivity) Launch.start(ScheduleActivity.class, duplicate.intent);
        assertEquals("0", text(editor.getWindow().getDecorView(), R.id.schedule_invoked));
        editor.findViewById(R.id.option_save).performClick();
        assertTrue(editor.isFinishing());
        // The copy is saved under a new _id with invoked 0, and the original keeps its id.
        assertEquals(1, count("SELECT COUNT(*) FROM schedule WHERE _id!='once' AND item='Insurance' AND invoked=0"));

        // Only the copy runs: it adds one spend on its date of -2, while the original's count
        // stays at 1.
        fireAlarm();
        assertEquals(List.of(day(-2)), spendDates("Insurance"));
        assertEquals(1, invoked("once"));
    }

    // --- the editor ---

    @Test
    public void aRepeatingScheduleAddedFromTheListIsSavedListedAndBecomesASpendWhenTheAlarmFires() throws Exception {
        ScheduleListActivity list = openList(0);
        // The insert button starts the editor for a result, and its intent is taken from the
        // list's queue.
        list.findViewById(R.id.option_schedule_insert).performClick();
        ShadowActivity.IntentForResult insert = shadowOf(list).getNextStartedActivityForResult();
        ScheduleActivity editor = (ScheduleActivity) Launch.start(ScheduleActivity.class, insert.intent);
        assertEquals(editor.getString(R.string.title_schedule_insert), text(editor.getWindow().getDecorView(), R.id.title_schedule));

        editor.findViewById(R.id.schedule_category).performClick();
        // Clicking the first item of the first group in the category picker saves the category
        // "food".
        find(latest().getWindow().getDecorView(), ExpandableListView.class).performItemClick(null, 0, 0);
        editor.findViewById(R.id.schedule_item).performClick();
        AlertDialog prompt = latest();
        find(prompt.getWindow().getDecorView(), EditText.class).setText("Rent");
        ok(prompt);
        editor.findViewById(R.id.schedule_amount).performClick();
        AlertDialog calculator = latest();
        CalculatorView keys = find(calculator.getWindow().getDecorView(), CalculatorView.class);
        // The keys 4, 5 and 0 go into the calculator one at a time; the saved amount shows they
        // read as 450.
        for (char key : "450".toCharArray()) {
            keys.onKey(key, new int[] {key});
        }
        ok(calculator);
        // Ticking repeatedly makes the frequency fields count. With it, interval 3 and times 4 are
        // saved, and spinner position 1 is stored as frequency_type 2.
        editor.findViewById(R.id.schedule_repeatedly).performClick();
        pickNumber(editor, R.id.schedule_frequency_interval, '3');
        ((Spinner) editor.findViewById(R.id.schedule_frequency_type)).setSelection(1);
        pickNumber(editor, R.id.schedule_frequency_times, '4');
        editor.findViewById(R.id.option_save).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.message_schedule_insert_completed), ShadowToast.getTextOfLatestToast());
        Cursor row = db.rawQuery("SELECT category, item, date, amount, frequency_type, frequency_interval,"
                + " frequency_times, invoked FROM schedule", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("food", row.getString(0));
        assertEquals("Rent", row.getString(1));
        // The date is never set, so the editor saves the start of today.
        assertEquals(day(0), row.getLong(2));
        assertEquals(450.0, row.getDouble(3), 0);
        assertEquals(2, row.getInt(4));
        assertEquals(3, row.getInt(5));
        assertEquals(4, row.getInt(6));
        assertEquals(0, row.getInt(7));
        row.close();

        // Hands the editor's result intent back to the list. The list then shows the new row
        // without being reopened.
        shadowOf(list).receiveResult(insert.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ListView rows = (ListView) list.findViewById(R.id.schedule_list_list);
        waitForRows(rows, 1);
        assertEquals("Rent", text(row(rows, 0), R.id.schedule_list_adapter_item));

        // Every three weeks from today gives just today's run.
        fireAlarm();
        assertEquals(List.of(day(0)), spendDates("Rent"));
    }

    @Test
    public void editingTheDateWarnsThatTheRunsShiftAndResetsTheCountOtherEditsKeepIt() throws Exception {
        // Monthly from 40 days ago, with two runs already counted.
        insertSchedule("monthly", "Phone", day(-40), 3, 1, 0, 2);
        ScheduleRecord record = recordFromList();

        ScheduleActivity editor = openEditor(record);
        // the schedule's category (Home, second by name) is preselected
        assertEquals(1, ((com.fennetia.android.view.ExpandableSpinner) editor.findViewById(R.id.schedule_category)).getGroupPosition());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(((CheckBox) editor.findViewById(R.id.schedule_repeatedly)).isChecked());
        // The editor shows the run count that is stored on the record.
        assertEquals("2", text(editor.getWindow().getDecorView(), R.id.schedule_invoked));
        editor.findViewById(R.id.schedule_note).performClick();
        AlertDialog prompt = latest();
        find(prompt.getWindow().getDecorView(), EditText.class).setText("mobile");
        ok(prompt);
        // A note-only edit saves at once, with no warning, and keeps invoked at 2.
        editor.findViewById(R.id.option_save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(2, invoked("monthly"));

        // The record is read from the list again, so the editor starts from the saved note. The
        // final check shows that "mobile" survives the date edit.
        editor = openEditor(recordFromList());
        editor.findViewById(R.id.schedule_date).performClick();
        AlertDialog wheel = latest();
        find(wheel.getWindow().getDecorView(), DateWheelView.class).showDate(new java.util.Date(day(-10)));
        ok(wheel);
        // A changed date makes save show a warning. Until it is confirmed, the editor stays open
        // and the count stays at 2.
        editor.findViewById(R.id.option_save).performClick();
        AlertDialog warning = latest();
        assertTrue(!editor.isFinishing());
        assertEquals(2, invoked("monthly"));
        // Confirming saves the new date and resets invoked to 0.
        ok(warning);
        assertTrue(editor.isFinishing());
        assertEquals(0, invoked("monthly"));
        Cursor row = db.rawQuery("SELECT date, note FROM schedule", null);
        row.moveToFirst();
        assertEquals(day(-10), row.getLong(0));
        assertEquals("mobile", row.getString(1));
        row.close();
    }

    @Test
    public void thePictureMenuPicksAFileOrClearsThePicture() throws Exception {
        insertSchedule("pic", "Magazine", day(5), 0, null, null, 0);
        File picture = new File(DatabaseHelper.getDataDirectory(app), "schedule/pic.png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        // Unlike the empty files in other tests, this writes a real 20x20 PNG for the editor to
        // show.
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ScheduleActivity editor = openEditor(recordFromList());

        editor.findViewById(R.id.schedule_image).performClick();
        AlertDialog menu = latest();
        // Menu item 0 starts an ACTION_GET_CONTENT pick for images with request code 0.
        menu.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        editor.findViewById(R.id.schedule_image).performClick();
        menu = latest();
        // The clear option is the last item of the menu.
        int clear = menu.getListView().getCount() - 1;
        assertEquals(editor.getString(R.string.option_clear), menu.getListView().getItemAtPosition(clear).toString());
        menu.getListView().performItemClick(null, clear, clear);
        // After clearing, the image view still holds a BitmapDrawable, but one with no bitmap.
        assertNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) editor.findViewById(R.id.schedule_image)).getDrawable()).getBitmap());
        // Saving after a clear deletes the stored picture file.
        editor.findViewById(R.id.option_save).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(!picture.exists());
    }

    // --- helpers ---

    /** Main menu, System, Schedules; waits until the list shows the given number of rows. */
    private ScheduleListActivity openList(int rows) throws Exception {
        // Each screen records its next intent without launching it, so every step is started here
        // by hand: main, system, then the schedule list.
        Activity main = Launch.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_system).performClick();
        Intent toSystem = shadowOf(main).getNextStartedActivity();
        Activity system = Launch.start(SystemActivity.class, toSystem);
        // The schedule entry on the system screen is found by its label text.
        labelled(system.getWindow().getDecorView(), system.getString(R.string.system_schedule)).performClick();
        Intent toList = shadowOf(system).getNextStartedActivity();
        assertEquals(ScheduleListActivity.class.getName(), toList.getComponent().getClassName());
        ScheduleListActivity list = (ScheduleListActivity) Launch.start(ScheduleListActivity.class, toList);
        waitForRows((ListView) list.findViewById(R.id.schedule_list_list), rows);
        return list;
    }

    /** The record the list hands to the editor for its first row. */
    private ScheduleRecord recordFromList() throws Exception {
        // Waits for exactly one row, so it fits tests that insert a single schedule.
        ScheduleListActivity list = openList(1);
        return (ScheduleRecord) ((ListView) list.findViewById(R.id.schedule_list_list)).getItemAtPosition(0);
    }

    private ScheduleActivity openEditor(ScheduleRecord record) {
        // MODE 2 with SCHEDULE gives the same extras that the row menu sends for update.
        Intent intent = new Intent().putExtra("MODE", 2).putExtra("SCHEDULE", record);
        return (ScheduleActivity) Launch.start(ScheduleActivity.class, intent);
    }

    /**
     * Tries up to 50 times, 100 ms apart. It needs both the count and a visible list. The final
     * assertEquals reports the counts that did not match.
     */
    private static void waitForRows(ListView rows, int expected) throws Exception {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            if (rows.getAdapter().getCount() == expected && rows.getVisibility() == View.VISIBLE) {
                return;
            }
            Thread.sleep(100);
        }
        assertEquals(expected, rows.getAdapter().getCount());
    }

    private static View row(ListView rows, int position) {
        // Builds a new row view from the adapter, so any position can be read.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row and returns the newest alert dialog, which is that row's menu. Every call
     * opens the menu again.
     */
    private static AlertDialog rowMenu(ListView rows, int position) {
        rows.performItemClick(row(rows, position), position, position);
        return latest();
    }

    private static void pickNumber(ScheduleActivity editor, int field, char digit) {
        editor.findViewById(field).performClick();
        AlertDialog dialog = latest();
        NumberView number = find(dialog.getWindow().getDecorView(), NumberView.class);
        // Sends key code -3 and then one digit. The saved values 3 and 4 show that the field then
        // holds just that digit.
        number.onKey(-3, new int[] {-3});
        number.onKey(digit, new int[] {digit});
        ok(dialog);
    }

    /**
     * Searches depth first, the root included. Returns the first TextView whose text equals the
     * label, or null.
     */
    private static View labelled(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    static AlertDialog latest() {
        // Runs pending main-thread work first, so a dialog that is about to be shown is the latest
        // one.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's work, such as saving or a following dialog, run before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    private int count(String sql) {
        // For queries that return a single number, such as COUNT(*).
        return (int) db.compileStatement(sql).simpleQueryForLong();
    }

    /** Waits for the app's event threads, so the alarm is (re-)armed and none outlives the test. */
    private static void waitForEvents() throws InterruptedException {
        // Joins every live thread whose class is DispatchThread, for up to 5 seconds each.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("com.fennetia.android.core.DispatchThread")) {
                thread.join(5000);
            }
        }
    }

    /** Lets the alarm this test's app has armed go off once. */
    private void fireAlarm() throws Exception {
        // The app arms the alarm from its event threads, so they must finish before the alarm list
        // is read.
        waitForEvents();
        ShadowAlarmManager.ScheduledAlarm armed = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Keeps only alarms whose PendingIntent was built with this application object; when
            // several match, the last one wins.
            if (shadowOf(alarm.operation).getSavedContext() == app) {
                armed = alarm;
            }
        }
        assertNotNull("the alarm is armed", armed);
        // The alarm repeats every 60000 ms, one minute.
        assertEquals(60000L, armed.getIntervalMs());
        // Sending the PendingIntent fires it at once, and idling the looper runs what it starts.
        armed.operation.send();
        ShadowLooper.idleMainLooper();
    }

    static long day(int offset) {
        // Start of today, moved by whole days with Calendar.add, so the offset can cross month and
        // year boundaries.
        Calendar day = MiscUtils.startOfDay(MiscUtils.today());
        day.add(Calendar.DAY_OF_YEAR, offset);
        return day.getTimeInMillis();
    }

    private void insertSchedule(String id, String item, long date, int type, Integer interval,
            Integer times, int invoked) {
        // Every row gets category home, amount 12.5, no currency, an empty note and the current
        // time as modify_ts. Interval and times may be null for a one-off. insertOrThrow fails on
        // a duplicate _id.
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("category", "home");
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
            // The id must exist; for a missing row, getInt on the empty cursor throws.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private List<String> spendIds(String item) {
        List<String> ids = new ArrayList<String>();
        // One id per spend with that item, so the size counts the spends that were created.
        Cursor cursor = db.rawQuery("SELECT _id FROM spend WHERE item=?", new String[] {item});
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    private List<Long> spendDates(String item) {
        List<Long> dates = new ArrayList<Long>();
        // Ordered by date, so the list can be compared with the expected runs in order.
        Cursor cursor = db.rawQuery("SELECT date FROM spend WHERE item=? ORDER BY date", new String[] {item});
        while (cursor.moveToNext()) {
            dates.add(cursor.getLong(0));
        }
        cursor.close();
        return dates;
    }
}
