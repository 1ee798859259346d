/*
 * Robolectric tests of the theme gallery and of theme downloads. The gallery is reached through
 * the main and System menus, and its themes are zip files in the app's theme directory; each test
 * first copies fixtures there from stubs/data/themes. The download tests start StandInServer on
 * stubs/data so that the download screen loads its catalogue over HTTP, and they use
 * Launch.waitFor to wait for worker threads to post their results. Dialogs are found by title, and
 * after a button is pressed the main looper is idled. The expected gallery counts, and the first
 * copy in the download test, rely on breeze.zip already being in the theme directory when a test
 * starts.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.Launch.find;
import static com.fennetia.ispend.Launch.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetia.android.view.CancelableSpinner;
import com.fennetia.android.view.ThemePack2;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.ThemeActivity;
import com.fennetia.ispend.view.ThemeDownloadActivity;
import com.fennetia.ispend.view.ThemeDownloadAdapter;
import com.fennetia.ispend.view.ThemeEntry;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Theme gallery (apply, rename, delete) and theme downloads from the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAppTest {

    /**
     * A path relative to the test run's working directory; the download test checks downloaded
     * files against the bytes of the files here.
     */
    private static final File SERVED = new File("stubs/data/themes");

    private File themeDir;

    @Before
    public void findThemeDir() {
        // Looked up before each test, because the data directory comes from the application
        // Robolectric creates for that test.
        themeDir = new File(DatabaseHelper.getDataDirectory(RuntimeEnvironment.getApplication()), "theme");
    }

    @Test
    public void applyingAThemeRestartsTheMenuInItsColours() throws Exception {
        // Without a copy option, Files.copy throws if the target already exists, so ocean.zip must
        // not be in the theme directory yet.
        Files.copy(new File(SERVED, "ocean.zip").toPath(), new File(themeDir, "ocean.zip").toPath());
        Activity[] path = fromSystemMenu(R.string.system_theme);
        ThemeActivity gallery = (ThemeActivity) path[2];
        // Option 0 applies the theme. The gallery finishes only after work off the main thread,
        // hence the waitFor.
        pick(gallery, "ocean.zip", 0);
        waitFor(gallery::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The result travels up by hand: the System screen passes RESULT_OK on, and the main menu
        // then finishes and starts the screen that replaces it.
        shadowOf(path[1]).receiveResult(gallery.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(path[1]).getResultCode());
        shadowOf(path[0]).receiveResult(path[1].getIntent(), Activity.RESULT_OK, null);
        assertTrue(path[0].isFinishing());

        Intent restart = shadowOf(path[0]).getNextStartedActivity();
        // The class to launch is read from the recorded restart intent, and that intent is started
        // as recorded.
        Activity menu = Launch.start(Class.forName(restart.getComponent().getClassName()), restart);
        // The new-spend button's background must have the exact ARGB value that ocean.zip's theme
        // gives it.
        assertEquals(0xFF1E3A5F, ((ColorDrawable) menu.findViewById(R.id.main_new_spend).getBackground()).getColor());
    }

    @Test
    public void renameKeepsTheZipEndingAndRefusesAnExistingName() throws Exception {
        Files.copy(new File(SERVED, "sunset.zip").toPath(), new File(themeDir, "sunset.zip").toPath());
        ThemeActivity gallery = (ThemeActivity) fromSystemMenu(R.string.system_theme)[2];
        // Option 1 renames. A name typed without an ending gets .zip added, so breeze.zip becomes
        // mine.zip.
        pick(gallery, "breeze.zip", 1);
        type(ShadowAlertDialog.getLatestAlertDialog(), "mine");
        assertTrue(new File(themeDir, "mine.zip").exists());
        assertFalse(new File(themeDir, "breeze.zip").exists());
        assertEquals(gallery.getString(R.string.message_file_rename_completed), ShadowToast.getTextOfLatestToast());

        pick(gallery, "mine.zip", 1);
        // A full name that already exists is refused: mine.zip stays, and the gallery still holds
        // two themes, mine.zip and sunset.zip.
        type(ShadowAlertDialog.getLatestAlertDialog(), "sunset.zip");
        assertEquals(gallery.getString(R.string.message_file_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(themeDir, "mine.zip").exists());
        assertEquals(2, ((AdapterView<?>) gallery.findViewById(R.id.theme_gallery)).getCount());
    }

    @Test
    public void deleteShowsTheThemeAndRemovesItsFileWhenConfirmed() throws Exception {
        Files.copy(new File(SERVED, "ocean.zip").toPath(), new File(themeDir, "ocean.zip").toPath());
        ThemeActivity gallery = (ThemeActivity) fromSystemMenu(R.string.system_theme)[2];
        // Option 2 asks before deleting and shows the theme's own name, Ocean, rather than its
        // file name.
        pick(gallery, "ocean.zip", 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ocean", ((TextView) confirm.findViewById(R.id.theme_info_name)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(themeDir, "ocean.zip").exists());
        // Only the confirmed theme is deleted, so one theme is left.
        assertEquals(1, ((AdapterView<?>) gallery.findViewById(R.id.theme_gallery)).getCount());
    }

    @Test
    public void downloadListsTheCatalogueSkipsOneThemeAndOverwritesTheNext() throws Exception {
        File breeze = new File(themeDir, "breeze.zip");
        // Both catalogue themes get local files holding breeze.zip's bytes, so each download meets
        // an existing file and raises a prompt.
        Files.copy(breeze.toPath(), new File(themeDir, "ocean.zip").toPath());
        Files.copy(breeze.toPath(), new File(themeDir, "sunset.zip").toPath());
        StandInServer server = StandInServer.start(new File("stubs/data"));
        try {
            ThemeActivity gallery = (ThemeActivity) fromSystemMenu(R.string.system_theme)[2];
            gallery.findViewById(R.id.option_theme_get_more).performClick();
            Intent request = shadowOf(gallery).getNextStartedActivityForResult().intent;
            Activity download = Launch.start(Class.forName(request.getComponent().getClassName()), request);
            ListView list = download.findViewById(R.id.theme_download_list);
            // The catalogue loads on a worker thread; two entries are expected, with Sunset
            // second.
            waitFor(() -> list.getCount() == 2);
            assertEquals("Sunset", ((ThemeEntry) list.getItemAtPosition(1)).getName());

            list.setItemChecked(0, true);
            list.setItemChecked(1, true);
            download.findViewById(R.id.option_download).performClick();
            // The prompts come in list order. The one for ocean.zip is answered with the neutral
            // button and reported as skipped; the one for sunset.zip is answered with the positive
            // button and reported as overwrote.
            answer(download, DialogInterface.BUTTON_NEUTRAL);
            answer(download, DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> showing(download.getString(R.string.title_result)) != null);
            ListView results = find(showing(download.getString(R.string.title_result)).getWindow().getDecorView(), ListView.class);
            assertEquals(download.getString(R.string.result_skipped), resultText(results, 0));
            assertEquals(download.getString(R.string.result_overwrote), resultText(results, 1));

            // The skipped file keeps breeze.zip's bytes, and the overwritten one now equals the
            // served sunset.zip.
            assertArrayEquals(Files.readAllBytes(breeze.toPath()),
                    Files.readAllBytes(new File(themeDir, "ocean.zip").toPath()));
            assertArrayEquals(Files.readAllBytes(new File(SERVED, "sunset.zip").toPath()),
                    Files.readAllBytes(new File(themeDir, "sunset.zip").toPath()));
            assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        } finally {
            // The server is stopped even when an assertion fails, so the next test can start its
            // own.
            server.stop();
        }
    }

    @Test
    public void aCustomCatalogueUrlIsSavedSearchedAndDeletedFromTheDropDown() throws Exception {
        String custom = "http://127.0.0.1/iSpend/themes/themes.xml";
        StandInServer server = StandInServer.start(new File("stubs/data"));
        try {
            ThemeDownloadActivity download = (ThemeDownloadActivity) Launch.start(ThemeDownloadActivity.class, new Intent());
            CancelableSpinner urls = download.findViewById(R.id.theme_download_url);
            ListView list = download.findViewById(R.id.theme_download_list);
            // The test waits for both the first catalogue load and the URL spinner to be enabled,
            // so the drop-down is not opened while a load is running.
            waitFor(() -> list.getCount() == 2 && urls.isEnabled());

            urls.performClick();
            // The last item of the drop-down opens a prompt for a new address instead of choosing
            // one.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(urls.getCount() - 1);
            type(ShadowAlertDialog.getLatestAlertDialog(), custom);
            assertEquals(custom, urls.getSelectedItem());
            // The typed address becomes the selection and is stored under ThemeDownload.URL in the
            // ThemeDownload preferences.
            assertEquals(custom, download.getSharedPreferences("ThemeDownload", 0).getString("ThemeDownload.URL", ""));
            // The list's adapter must switch to the new base address and load the two catalogue
            // entries again from it.
            waitFor(() -> custom.equals(String.valueOf(((ThemeDownloadAdapter) list.getAdapter()).getBaseUrl()))
                    && list.getCount() == 2);

            urls.performClick();
            ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
            // Row 1 holds the custom address. Its delete control is clicked on a row view built
            // straight from the adapter, and the confirmation is then accepted.
            rows.getAdapter().getView(1, null, rows).findViewById(R.id.spinner_url_adapter_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // the host reports the new selection twice, so an overlapping second search may toast after it
            assertTrue(ShadowToast.showedToast(download.getString(R.string.message_url_delete_completed)));
            // Deleting clears the stored address and brings the drop-down back from three items to
            // two.
            assertEquals("", download.getSharedPreferences("ThemeDownload", 0).getString("ThemeDownload.URL", ""));
            assertEquals(2, urls.getCount());
        } finally {
            server.stop();
        }
    }

    /** Opens a screen as the user does: main menu, System, then the button with this label. */
    static Activity[] fromSystemMenu(int label) throws Exception {
        // Returns the main menu, the System screen and the opened screen in that order, so a test
        // can hand results back up the chain.
        Activity main = Launch.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_system).performClick();
        Intent toSystem = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity system = Launch.start(Class.forName(toSystem.getComponent().getClassName()), toSystem);
        ViewGroup table = system.findViewById(R.id.system_table);
        for (int row = 0; row < table.getChildCount(); row++) {
            for (int i = 0; i < ((ViewGroup) table.getChildAt(row)).getChildCount(); i++) {
                TextView button = (TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(i);
                // Every button whose text matches is clicked; the start that the System screen
                // then recorded is launched as the third screen.
                if (button.getText().toString().equals(system.getString(label))) {
                    button.performClick();
                }
            }
        }
        Intent toScreen = shadowOf(system).getNextStartedActivityForResult().intent;
        return new Activity[] {main, system, Launch.start(Class.forName(toScreen.getComponent().getClassName()), toScreen)};
    }

    /** Taps the gallery's theme kept in the named file and picks the option (0 apply, 1 rename, 2 delete). */
    private static void pick(ThemeActivity gallery, String file, int option) {
        AdapterView<?> view = gallery.findViewById(R.id.theme_gallery);
        for (int position = 0; position < view.getCount(); position++) {
            // Themes are matched by the file name of the ThemePack2 at each position. Clicking the
            // item opens an options dialog, and the given option is picked in it.
            if (((ThemePack2) view.getItemAtPosition(position)).getFile().getName().equals(file)) {
                view.performItemClick(null, position, position);
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no theme in " + file);
    }

    /** Types into the prompt's text field and presses its positive button. */
    private static void type(AlertDialog prompt, String text) {
        // The first EditText in the prompt takes the text; pressing the positive button submits
        // it, and idling runs what that posts.
        find(prompt.getWindow().getDecorView(), EditText.class).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the "file already exists" prompt and presses one of its buttons. */
    static void answer(Activity download, int button) throws Exception {
        String title = download.getString(R.string.title_file_already_exists);
        // The prompt is raised from the download worker, so the test waits until it appears.
        waitFor(() -> showing(title) != null);
        showing(title).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The alert dialog showing with this title, or null. */
    static AlertDialog showing(String title) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count. String.valueOf turns a missing title into text, so
            // the comparison does not throw.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static String resultText(ListView results, int position) {
        // The row is built straight from the adapter, so its text can be read without the list
        // laying it out.
        View row = results.getAdapter().getView(position, null, results);
        return ((TextView) row.findViewById(R.id.theme_download_result_adapter_result)).getText().toString();
    }


    /** Runs the main looper until the condition holds (worker threads post to it), for up to 10 s. */
}
