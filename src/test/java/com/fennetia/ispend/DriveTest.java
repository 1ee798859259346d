/*
 * Exercises the app's Google Drive features through BackupRestoreActivity: sign-in, backup to
 * Drive, upload from the local backups list, and the download, restore, rename and delete actions
 * of the Drive list. The StandInServer serves a new temporary folder seeded with rates.txt, and
 * tests read the Drive state it keeps under its drive folder, either directly or through
 * DriveClient.searchFiles. signIn answers the sign-in dialog by handing its WebView the title of
 * the page it was sent to. waitForToast fails at once on an operation-failed toast and clears
 * toasts after a match, so the next wait starts clean.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.Launch.find;
import static com.fennetia.ispend.Launch.waitFor;

import static com.fennetia.ispend.ThemeAppTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.CancelableSpinner;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.view.BackupRestoreActivity;
import com.fennetia.ispend.view.GoogleDriveActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Google Drive: sign-in, backup to Drive, upload of a local backup, the Drive list and its actions, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    private File served;
    private StandInServer server;
    /**
     * The app's data directory, where the upload.tmp and google_drive.tmp work files are checked
     * for.
     */
    private File data;
    /**
     * The backup folder that the local backups list shows and that downloads write into.
     */
    private File backups;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void startServer() throws Exception {
        served = Files.createTempDirectory("drive").toFile();
        // Only rates.txt is copied, so each test starts with no Drive files.
        Files.copy(new File("stubs/data/rates.txt").toPath(), new File(served, "rates.txt").toPath());
        server = StandInServer.start(served);
        data = DatabaseHelper.getDataDirectory(RuntimeEnvironment.getApplication());
        backups = new File(data, "backup");
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getDatabase();
    }

    @After
    public void stopServer() {
        helper.close();
        server.stop();
        MiscUtils.deleteRecursively(served, true);
    }

    @Test
    public void signingInShowsTheAccountAndTheEmptyDriveFolderAndTheAccountRowSignsInAgain() throws Exception {
        Activity drive = openDrive();
        signIn();
        waitFor(() -> drive.findViewById(R.id.google_drive_no_item).getVisibility() == View.VISIBLE);
        assertEquals("user@standin.example", account(drive));

        // Already signed in, so this upload gets no sign-in dialog. The account spinner's first
        // item then starts a new sign-in, after which the reloaded list includes the uploaded
        // file.
        uploadLocal("later.csv", "x", false);
        CancelableSpinner accounts = drive.findViewById(R.id.google_drive_account);
        accounts.performClick();
        shadowOf((AlertDialog) accounts.getDropDownDialog()).clickOnItem(0);
        signIn();
        ListView list = drive.findViewById(R.id.google_drive_list);
        waitFor(() -> list.getCount() == 1);
        assertEquals("user@standin.example", account(drive));
    }

    @Test
    public void aClosedSignInDialogToastsAndOffersRetryWhichSignsIn() throws Exception {
        Activity drive = openDrive();
        waitFor(() -> signInDialog() != null);
        // Dismissing the dialog instead of answering it is what the app treats as a failed
        // authorization.
        signInDialog().dismiss();
        waitForToast(drive.getString(R.string.message_authorization_failed));
        waitFor(() -> drive.findViewById(R.id.google_drive_retry).getVisibility() == View.VISIBLE);
        assertEquals(drive.getString(R.string.account_unknown), account(drive));

        drive.findViewById(R.id.option_retry).performClick();
        signIn();
        waitFor(() -> drive.findViewById(R.id.google_drive_no_item).getVisibility() == View.VISIBLE);
        assertEquals("user@standin.example", account(drive));
    }

    @Test
    public void aClosedSignInDialogOnTheBackupScreenUploadsNothingAndLeavesNoTemporaryFile() throws Exception {
        Activity screen = backUpToDrive("closed");
        waitFor(() -> signInDialog() != null);
        signInDialog().dismiss();
        waitForToast(screen.getString(R.string.message_authorization_failed));
        // Neither the work file in the data directory nor any entry under the served drive folder
        // is left behind.
        assertFalse(new File(data, "upload.tmp").exists());
        assertEquals(0, new File(served, "drive").list().length);
    }

    @Test
    public void aBackupToDriveGoesIntoTheIspendFolderWhichIsMadeOnce() throws Exception {
        Activity screen = backUpToDrive("first");
        signIn();
        waitForToast(screen.getString(R.string.message_google_drive_upload_completed));
        assertFalse(new File(data, "upload.tmp").exists());
        // The second backup calls no signIn: the session from the first is reused.
        screen.finish();
        backUpToDrive("second");
        waitForToast(screen.getString(R.string.message_google_drive_upload_completed));

        // After two backups there must be exactly one folder with that title, holding both files.
        // The .ispend extension comes from the format radio button, since the names were given
        // without one.
        JSONArray folders = driveFiles("mimeType='application/vnd.google-apps.folder' and title='iSpend'");
        assertEquals(1, folders.length());
        String folder = folders.getJSONObject(0).getString("id");
        JSONArray files = driveFiles("'" + folder + "' in parents and mimeType='application/ispend'");
        assertEquals(2, files.length());
        assertTrue(files.toString().contains("\"first.ispend\"") && files.toString().contains("\"second.ispend\""));
    }

    @Test
    public void anUploadedLocalBackupIsListedWithItsDateAndSize() throws Exception {
        // The content is 14 bytes: the twelve characters of "category._id" plus CR and LF.
        uploadLocal("local.csv", "category._id\r\n", true);
        Activity drive = openDrive();
        ListView list = drive.findViewById(R.id.google_drive_list);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("local.csv", text(row, R.id.google_drive_adapter_title));
        assertEquals(MiscUtils.formatSize(14), text(row, R.id.google_drive_adapter_quota_bytes_used));
        // Compares only the first eight characters of the formatted time, so the check holds as
        // long as that prefix is the same at upload and at assert.
        assertTrue(text(row, R.id.google_drive_adapter_updated).startsWith(MiscUtils.formatDateTime(new java.util.Date()).substring(0, 8)));
    }

    @Test
    public void downloadWritesTheDriveFileIntoTheBackupFolderAndAsksBeforeReplacingIt() throws Exception {
        uploadLocal("copy.csv", "from drive", true);
        File local = new File(backups, "copy.csv");
        // Removes the local copy uploadLocal left behind, so the first download creates the file
        // without an overwrite prompt.
        local.delete();
        Activity drive = openDrive();
        ListView list = drive.findViewById(R.id.google_drive_list);
        waitFor(() -> list.getCount() == 1);

        chooseAction(list, 0);
        waitForToast(drive.getString(R.string.message_google_drive_download_completed));
        assertEquals("from drive", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        // With a local file of the same name present, the next download asks before replacing it.
        Files.write(local.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        chooseAction(list, 0);
        showing(drive.getString(R.string.title_file_overwrite_existing)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(drive.getString(R.string.message_google_drive_download_completed));
        assertEquals("from drive", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void restoreAsksForTheCodeThenReplacesTheDataWithTheDriveBackup() throws Exception {
        // A shopping row that the restore must bring back after it is deleted below.
        db.execSQL("INSERT INTO shopping VALUES ('p1', 'Milk', 5000)");
        // Snapshot of five tables taken before the backup, which the restore must reproduce
        // exactly.
        String rows = dumpTables();
        Activity screen = backUpToDrive("all");
        signIn();
        waitForToast(screen.getString(R.string.message_google_drive_upload_completed));
        screen.finish();
        db.delete("shopping", null, null);

        Activity drive = openDrive();
        ListView list = drive.findViewById(R.id.google_drive_list);
        waitFor(() -> list.getCount() == 1);
        chooseAction(list, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Changing only the first digit guarantees a wrong code: a leading 0 becomes 1 and
        // anything else becomes 0, so 123456 is typed as 023456.
        String wrong = confirmationCode(confirm).charAt(0) == '0' ? "1" : "0";
        find(confirm.getWindow().getDecorView(), EditText.class).setText(wrong + confirmationCode(confirm).substring(1));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(drive.getString(R.string.message_restore_confirmation_code_incorrect), ShadowToast.getTextOfLatestToast());

        chooseAction(list, 1);
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        find(confirm.getWindow().getDecorView(), EditText.class).setText(confirmationCode(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(drive.getString(R.string.message_restore_completed));
        assertEquals(rows, dumpTables());
        // The downloaded work file is removed once the restore has finished.
        waitFor(() -> !new File(data, "google_drive.tmp").exists());
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        uploadLocal("old.ispend", "x", true);
        Activity drive = openDrive();
        ListView list = drive.findViewById(R.id.google_drive_list);
        waitFor(() -> list.getCount() == 1);
        // Action 2 of the file menu is rename; only the base name is typed, and .ispend is kept.
        chooseAction(list, 2);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("new");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(drive.getString(R.string.message_file_rename_completed));
        waitFor(() -> "new.ispend".equals(text(list.getAdapter().getView(0, null, list), R.id.google_drive_adapter_title)));
    }

    @Test
    public void deleteAsksThenMovesTheFileToTheTrash() throws Exception {
        uploadLocal("gone.csv", "x", true);
        Activity drive = openDrive();
        ListView list = drive.findViewById(R.id.google_drive_list);
        waitFor(() -> list.getCount() == 1);
        // Action 3 is delete, and its confirmation repeats the file's title.
        chooseAction(list, 3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("gone.csv", ((TextView) confirm.findViewById(R.id.google_drive_adapter_title)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(drive.getString(R.string.message_google_drive_delete_completed));
        waitFor(() -> drive.findViewById(R.id.google_drive_no_item).getVisibility() == View.VISIBLE);
        // The file is moved to the trash rather than removed, so a search with trashed=true still
        // finds it.
        assertEquals(1, driveFiles("trashed=true and title='gone.csv'").length());
    }

    @Test
    public void aRenameTheServiceRefusesToastsTheFailureAndSigningInAgainReloadsTheList() throws Exception {
        uploadLocal("kept.csv", "x", true);
        Activity drive = openDrive();
        ListView list = drive.findViewById(R.id.google_drive_list);
        waitFor(() -> list.getCount() == 1);
        // meanwhile the file is removed from Drive elsewhere
        for (File meta : new File(served, "drive").listFiles()) {
            if (new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8).contains("\"kept.csv\"")) {
                meta.delete();
            }
        }
        chooseAction(list, 2);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("other");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Uses waitFor with endsWith because waitForToast would throw if the failure toast starts
        // with the operation-failed text.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("Unexpected Response Code : 404"));

        CancelableSpinner accounts = drive.findViewById(R.id.google_drive_account);
        accounts.performClick();
        shadowOf((AlertDialog) accounts.getDropDownDialog()).clickOnItem(0);
        signIn();
        // Signing in again reloads the list, which is now empty.
        waitFor(() -> drive.findViewById(R.id.google_drive_no_item).getVisibility() == View.VISIBLE);
    }

    /** Local backups list: a file written into the backup folder, then "upload to Google Drive" (signing in when asked). */
    private void uploadLocal(String name, String text, boolean signIn) throws Exception {
        // Creates the backup folder if needed; the list below must then hold exactly this one
        // file.
        backups.mkdirs();
        Files.write(new File(backups, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        Activity restore = open(R.id.backup_restore_restore);
        ListView list = restore.findViewById(R.id.restore_list);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Item 1 of the file's menu is the upload.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        if (signIn) {
            signIn();
        }
        waitForToast(restore.getString(R.string.message_google_drive_upload_completed));
        restore.finish();
    }

    /** Backup screen: file name, .ispend format, target Google Drive, back up. */
    private Activity backUpToDrive(String name) throws Exception {
        // The file name field takes a full path inside the backup folder.
        Activity screen = open(R.id.backup_restore_backup);
        ((EditText) screen.findViewById(R.id.backup_file_name)).setText(new File(backups, name).getPath());
        ((RadioButton) screen.findViewById(R.id.backup_format_ispend)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.backup_target)).setSelection(1);
        screen.findViewById(R.id.option_backup).performClick();
        return screen;
    }

    private static Activity openDrive() throws Exception {
        return open(R.id.backup_restore_google_drive);
    }

    private static Activity open(int button) throws Exception {
        // Each call starts a new BackupRestoreActivity and follows the screen that the given
        // button opens.
        Activity hub = Launch.start(BackupRestoreActivity.class, new Intent());
        hub.findViewById(button).performClick();
        return Launch.follow(hub, 1000);
    }

    /**
     * Answers the sign-in dialog as its page would: the page the dialog's WebView was sent to is
     * fetched from the stand-in, and its title handed to the WebView before the app's page-finished
     * callback runs (Robolectric's WebView loads nothing and answers getTitle() from its shadow).
     */
    private static void signIn() throws Exception {
        waitFor(() -> signInDialog() != null);
        WebView web = find(signInDialog().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // Fetches the page over HTTP from the same URL the WebView was given, which the server
        // answers.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page);
        assertTrue(title.find());
        ReflectionHelpers.setField(shadowOf(web), "originalUrl", title.group(1));
        // Calls the app's page-finished callback by hand with the URL, so the app reads the title
        // set just above.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The dialog closing shows that the app accepted the title.
        waitFor(() -> signInDialog() == null);
    }

    private static AlertDialog signInDialog() {
        // The sign-in dialog is the showing AlertDialog that holds a WebView; null when none is
        // open, which callers poll for.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && find(dialog.getWindow().getDecorView(), WebView.class) != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The Drive files matching q, through the app's Drive client (signed in by then). */
    private static JSONArray driveFiles(String q) throws Exception {
        // Queries through the app's own client rather than reading the served files, and takes the
        // matches from items.
        JSONObject result = DriveClient.searchFiles(q);
        return result.getJSONArray("items");
    }

    private static void chooseAction(ListView list, int action) {
        // Always opens the menu of the first row; action is the menu index, used in these tests as
        // 0 download, 1 restore, 2 rename and 3 delete.
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        ShadowLooper.idleMainLooper();
    }

    /** The six digits the restore dialog asks for. */
    private static String confirmationCode(AlertDialog confirm) {
        // The message's text before %s is the anchor: the six digits right after it in the
        // dialog's text are the code.
        String[] around = confirm.getContext().getString(R.string.message_restore_confirmation_code).split("%s");
        Matcher digits = Pattern.compile(Pattern.quote(around[0]) + "(\\d{6})").matcher(allText(confirm.getWindow().getDecorView()));
        assertTrue(digits.find());
        return digits.group(1);
    }

    private static String account(Activity drive) {
        Spinner spinner = drive.findViewById(R.id.google_drive_account);
        // The view for the spinner's first item shows the account, or account_unknown when there
        // has been no sign-in.
        return ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String allText(View view) {
        // EditText extends TextView, so it is checked first; skipping it keeps typed input out of
        // the text searched for the code.
        if (view instanceof EditText) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView adds its text and a newline; leaf views that are not TextViews add
            // nothing.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private String dumpTables() {
        StringBuilder rows = new StringBuilder();
        // Each row becomes a line "table v1|v2|..." in _id order, so equal dumps mean equal
        // contents of these five tables; a NULL value is written as null.
        for (String table : new String[] {"category", "currency", "spend", "schedule", "shopping"}) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + table + " ORDER BY _id", null);
            while (cursor.moveToNext()) {
                rows.append(table);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    rows.append(i == 0 ? " " : "|").append(cursor.getString(i));
                }
                rows.append("\n");
            }
            cursor.close();
        }
        return rows.toString();
    }


    private static void waitForToast(String text) throws Exception {
        waitFor(() -> {
            String shown = ShadowToast.getTextOfLatestToast();
            // A toast starting with the failure text ends the wait at once, with that text as the
            // error, instead of running on to a timeout.
            if (shown != null && shown.startsWith("The operation failed")) {
                throw new AssertionError(shown);
            }
            return text.equals(shown);
        });
        // Clearing toasts lets a later call wait for the same message again, such as the second
        // upload-completed toast.
        ShadowToast.reset();
    }

}
