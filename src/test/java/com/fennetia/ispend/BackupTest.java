/*
 * Robolectric tests that drive the backup and restore screens the way a user would. They check
 * that a backup taken there, restored into emptied tables and picture folders, brings back the
 * same data. seed puts one row in each table and two picture files under the data directory. Each
 * round-trip test dumps all tables (and the pictures) to plain values, backs up, calls empty(),
 * restores row 0 of the restore list and compares the new dumps with the old. The dumps must be
 * taken before empty(), and backUp and restoreRow only return once the app's completion toast has
 * appeared.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.Launch.find;
import static com.fennetia.ispend.Launch.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.view.BackupActivity;
import com.fennetia.ispend.view.BackupRestoreActivity;
import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.RestoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * App data directory that holds the picture folders; the database helper resolves it from the
     * application context.
     */
    private File data;
    /**
     * Folder the backup screen writes to and the restore list reads from; the tests also drop
     * hand-made files here.
     */
    private File backups;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void seed() throws Exception {
        data = DatabaseHelper.getDataDirectory(RuntimeEnvironment.getApplication());
        backups = new File(data, "backup");
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The tests insert, delete and dump rows through this handle while the screens work on the
        // same database.
        db = helper.getDatabase();
        long today = MiscUtils.today().getTime();
        // The parent is the lowest existing category id, or NULL when the table is still empty,
        // since MIN over no rows gives NULL.
        db.execSQL("INSERT INTO category VALUES ('sub', (SELECT MIN(_id) FROM category), 'Sub', '00FF00', 'a note', 1000)");
        db.execSQL("INSERT INTO currency VALUES ('USD', 'US Dollar', 1, 1.0, 2000)");
        db.execSQL("INSERT INTO currency VALUES ('EUR', 'Euro', 0, 0.75, 2001)");
        // The item holds a comma and double quotes and the note a newline, so a CSV round trip
        // only passes if the writer quotes and escapes them and the reader undoes it.
        db.execSQL("INSERT INTO spend VALUES ('s1', 'sub', 'Lunch, \"big\"', " + today + ", 'USD', 12.5, 'line1\nline2', 3000)");
        // A NULL currency next to an empty note: dumpTable prints the first as "null" and the
        // second as nothing, so a round trip that merges them fails the comparison.
        db.execSQL("INSERT INTO spend VALUES ('s2', 'sub', 'Bus', " + today + ", NULL, 2.0, '', 3001)");
        db.execSQL("INSERT INTO schedule VALUES ('r1', 'sub', 'Rent', " + today + ", 'EUR', 500.0, 'monthly', 3, 1, 0, 2, 4000)");
        db.execSQL("INSERT INTO shopping VALUES ('p1', 'Milk', 5000)");
        // Pictures are named after the row ids s1 and r1; dumpPictures requires spend/s1.png to
        // exist.
        write(new File(data, "spend/s1.png"), "spend picture");
        write(new File(data, "schedule/r1.png"), "schedule picture");
    }

    @After
    public void close() {
        helper.close();
    }

    @Test
    public void anIspendBackupRestoredIntoAnEmptiedDatabaseGivesBackTheRowsAndPictures() throws Exception {
        Activity hub = hub();
        // The restore list is opened before any backup exists, so it first shows its empty view.
        RestoreActivity restore = (RestoreActivity) open(hub, R.id.backup_restore_restore);
        ListView list = (ListView) restore.findViewById(R.id.restore_list);
        waitFor(() -> restore.findViewById(R.id.restore_no_item).getVisibility() == View.VISIBLE);

        String rows = dumpTables();
        TreeMap<String, String> pictures = dumpPictures();
        // Only the bare name "all" is typed; the path comes back from the confirm dialog, and the
        // next assertion shows the app added the .ispend extension.
        File file = backUp(hub, R.id.backup_format_ispend, "all");
        assertEquals(new File(backups, "all.ispend"), file);
        // An .ispend backup is a zip archive holding a db.xml entry.
        assertNotNull(new ZipFile(file).getEntry("db.xml"));
        // the new file reaches the open restore list through event 3
        waitFor(() -> list.getAdapter().getCount() == 1);

        empty();
        // The list already shows the new file, so row 0 is that backup.
        restoreRow(restore, 0);
        assertEquals(rows, dumpTables());
        assertEquals(pictures, dumpPictures());
    }

    @Test
    public void aCsvBackupRestoredIntoAnEmptiedDatabaseGivesBackTheRows() throws Exception {
        Activity hub = hub();
        String rows = dumpTables();
        File file = backUp(hub, R.id.backup_format_csv, "all");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The CSV starts with the UTF-8 byte order mark EF BB BF.
        assertArrayEquals(new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf}, java.util.Arrays.copyOf(bytes, 3));
        // Header cells are quoted and prefixed with their table, e.g. "category._id".
        assertTrue(new String(bytes, StandardCharsets.UTF_8).contains("\"category._id\",\"category.parent\""));

        empty();
        // The restore screen is opened after emptying, so its only row is the CSV just written.
        RestoreActivity restore = (RestoreActivity) open(hub, R.id.backup_restore_restore);
        restoreRow(restore, 0);
        assertEquals(rows, dumpTables());
    }

    @Test
    public void aCsvInTheOlderTwelveColumnLayoutRestores() throws Exception {
        // Twelve columns with no category parent column: five category columns, then seven spend
        // columns. Each line fills one table's cells and leaves the other's empty.
        write(new File(backups, "old.csv"),
                "category._id,name,tag,note,modify_ts,spend._id,category,item,date,amount,note,modify_ts\r\n"
                + "food,Food,FF0000,,2012-01-02 03:04:05.006,,,,,,,\r\n"
                + ",,,,,x1,food,Tea,2012-01-03,1.5,hot,2012-01-03 10:00:00.000\r\n");
        Activity hub = hub();
        RestoreActivity restore = (RestoreActivity) open(hub, R.id.backup_restore_restore);
        restoreRow(restore, 0);
        // With no parent column the parent comes back as NULL, and the date and date-time texts
        // are stored as the epoch milliseconds MiscUtils parses them to.
        assertEquals("category food|null|Food|FF0000||" + MiscUtils.parseDateTime("2012-01-02 03:04:05.006").getTime() + "\n",
                dumpTable("category"));
        assertEquals("spend x1|food|Tea|" + MiscUtils.parseDate("2012-01-03").getTime() + "|null|1.5|hot|"
                + MiscUtils.parseDateTime("2012-01-03 10:00:00.000").getTime() + "\n", dumpTable("spend"));
        // The seeded currency, schedule and shopping rows are gone too, so a restore replaces
        // every table rather than adding to it.
        assertEquals("", dumpTable("currency") + dumpTable("schedule") + dumpTable("shopping"));
    }

    @Test
    public void renameKeepsTheExtensionAndDeleteAsksFirst() throws Exception {
        write(new File(backups, "first.csv"), "x");
        Activity hub = hub();
        RestoreActivity restore = (RestoreActivity) open(hub, R.id.backup_restore_restore);
        ListView list = (ListView) restore.findViewById(R.id.restore_list);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // Tapping a row opens its option list. Index 2 is rename here and index 3 is delete
        // further down.
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // Only the bare name is typed; the waitFor below shows the .csv extension was kept.
        find(rename.getWindow().getDecorView(), EditText.class).setText("second");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "second.csv".equals(((File) list.getAdapter().getItem(0)).getName()));
        assertFalse(new File(backups, "first.csv").exists());
        assertEquals("x", new String(Files.readAllBytes(new File(backups, "second.csv").toPath())));

        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Delete asks for confirmation, and the file stays until the positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> restore.findViewById(R.id.restore_no_item).getVisibility() == View.VISIBLE);
        assertFalse(new File(backups, "second.csv").exists());
    }

    @Test
    public void tenQuickTapsOnTheMenuTitleMakeARescueBackup() throws Exception {
        String rows = dumpTables();
        Activity menu = Launch.start(MainActivity.class, new Intent());
        // Ten clicks on the main title open a confirmation dialog for a rescue backup.
        for (int i = 0; i < 10; i++) {
            menu.findViewById(R.id.title_main).performClick();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(menu.getString(R.string.message_backup_completed));
        File[] made = backups.listFiles();
        // The backup folder holds exactly one file, named rescue.<something>.ispend.
        assertEquals(1, made.length);
        assertTrue(made[0].getName().matches("rescue\\..*\\.ispend"));

        empty();
        Activity hub = hub();
        restoreRow((RestoreActivity) open(hub, R.id.backup_restore_restore), 0);
        assertEquals(rows, dumpTables());
    }

    @Test
    public void aBackupWithoutAFormatIsRefusedWithItsToast() throws Exception {
        Activity hub = hub();
        Activity screen = open(hub, R.id.backup_restore_backup);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // No format radio button is checked before pressing back up.
        screen.findViewById(R.id.option_backup).performClick();
        // Runs the posted main-thread work so the toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.message_backup_format_must_be_specified), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the one from before the click, so no confirmation was opened.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Backup screen: file name, format, back up, confirm; returns the file once the completion toast shows. */
    private File backUp(Activity hub, int format, String name) throws Exception {
        BackupActivity screen = (BackupActivity) open(hub, R.id.backup_restore_backup);
        ((EditText) screen.findViewById(R.id.backup_file_name)).setText(new File(backups, name).getPath());
        ((RadioButton) screen.findViewById(format)).setChecked(true);
        screen.findViewById(R.id.option_backup).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's message is the full path the app will write, and that path is what
        // this method returns.
        String path = shadowOf(confirm).getMessage().toString();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(screen.getString(R.string.message_backup_completed));
        screen.finish();
        return new File(path);
    }

    /** Taps a row of the restore list, chooses Restore and confirms; waits for the completion toast. */
    private void restoreRow(RestoreActivity restore, int row) throws Exception {
        ListView list = (ListView) restore.findViewById(R.id.restore_list);
        // Waits until the list has loaded more than row entries, so the click below hits a real
        // item.
        waitFor(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
        // Option 0 of a row's menu is restore, which still needs the positive button to run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(restore.getString(R.string.message_restore_completed));
    }

    /** Main menu, System, Backup/restore. */
    private Activity hub() throws Exception {
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_system).performClick();
        Activity system = Launch.follow(menu, 1000);
        // The system screen's backup/restore entry is found by its label text, not by an id.
        labelled(system.getWindow().getDecorView(), system.getString(R.string.system_backup_restore)).performClick();
        Activity hub = Launch.follow(system, 1000);
        assertTrue(hub instanceof BackupRestoreActivity);
        return hub;
    }

    private Activity open(Activity hub, int button) throws Exception {
        hub.findViewById(button).performClick();
        return Launch.follow(hub, 1000);
    }

    private void empty() {
        // Tables that hold category or currency ids are cleared before category and currency
        // themselves.
        for (String table : new String[] {"shopping", "schedule", "spend", "currency", "category"}) {
            db.delete(table, null, null);
        }
        for (String folder : new String[] {"category", "spend", "schedule"}) {
            MiscUtils.deleteRecursively(new File(data, folder), true);
        }
        // Every table dump must now be empty before the test goes on to restore.
        assertEquals("", dumpTables());
    }

    private String dumpTables() {
        StringBuilder all = new StringBuilder();
        // Fixed table order, so two dumps of the same data compare equal as strings.
        for (String table : new String[] {"category", "currency", "spend", "schedule", "shopping"}) {
            all.append(dumpTable(table));
        }
        return all.toString();
    }

    private String dumpTable(String table) {
        StringBuilder rows = new StringBuilder();
        // ORDER BY _id makes the text independent of insertion order. Each row prints as "table
        // v1|v2|…", e.g. "shopping p1|Milk|5000", with NULL as "null".
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " ORDER BY _id", null);
        while (cursor.moveToNext()) {
            rows.append(table);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                rows.append(i == 0 ? " " : "|").append(cursor.getString(i));
            }
            rows.append("\n");
        }
        cursor.close();
        return rows.toString();
    }

    private TreeMap<String, String> dumpPictures() throws Exception {
        TreeMap<String, String> pictures = new TreeMap<>();
        for (String folder : new String[] {"category", "spend", "schedule"}) {
            File[] files = new File(data, folder).listFiles();
            // listFiles gives null for a missing folder, which counts as no pictures.
            for (File file : files == null ? new File[0] : files) {
                // Contents are stored as the text of their byte array, so the maps compare by
                // value and in sorted key order.
                pictures.put(folder + "/" + file.getName(), java.util.Arrays.toString(Files.readAllBytes(file.toPath())));
            }
        }
        // Without the seeded picture, two empty maps would compare equal and the picture check
        // would prove nothing.
        assertTrue(pictures.containsKey("spend/s1.png"));
        return pictures;
    }

    private static void write(File file, String text) throws Exception {
        // Creates any missing parent folders, so files can go into folders that do not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null when none
     * matches.
     */
    private static View labelled(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    private static void waitForToast(String text) throws Exception {
        waitFor(() -> {
            String shown = ShadowToast.getTextOfLatestToast();
            // A toast starting "The operation failed" ends the wait at once with that text,
            // instead of waiting for a toast that will not come.
            if (shown != null && shown.startsWith("The operation failed")) {
                throw new AssertionError(shown);
            }
            return text.equals(shown);
        });
        // Clears the toast so a later wait cannot match this one again.
        ShadowToast.reset();
    }

}
