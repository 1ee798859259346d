/*
 * Tests the icon library screen, which works on the files in the app data directory's icon folder.
 * Each test reaches the library through the system menu. It finds a row by file name with row,
 * drives the row's option dialog with pick and the rename prompt with type, and then checks the
 * files on disk, the latest toast and the list. The list can change only after the main looper
 * runs, so checks on it go through waitFor. The download test serves files from stubs/data with
 * StandInServer, runs the download screen that the library asks for, and passes its result back by
 * hand.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.ThemeAppTest.answer;
import static com.fennetia.ispend.Launch.find;
import static com.fennetia.ispend.ThemeAppTest.fromSystemMenu;
import static com.fennetia.ispend.ThemeAppTest.showing;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Icon library (rename, delete) and icon downloads from the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class IconTest {

    /**
     * Rebuilt before each test from DatabaseHelper.getDataDirectory, so the file checks look at
     * the same folder the library lists.
     */
    private File iconDir;

    @Before
    public void findIconDir() {
        iconDir = new File(DatabaseHelper.getDataDirectory(RuntimeEnvironment.getApplication()), "icon");
    }

    @Test
    public void renameKeepsThePngEndingAndRefusesAnExistingName() throws Exception {
        Activity library = open();
        pick(library, "food.png", 0);
        // The new name is typed with no extension; the next two checks show that the file becomes
        // meal.png and food.png is gone.
        type("meal");
        assertTrue(new File(iconDir, "meal.png").exists());
        assertFalse(new File(iconDir, "food.png").exists());
        assertEquals(library.getString(R.string.message_file_rename_completed), ShadowToast.getTextOfLatestToast());
        // The next pick needs the row index of meal.png, and row gives -1 until the list has
        // reloaded, so the test waits for it here.
        waitFor(() -> row(library, "meal.png") >= 0);

        pick(library, "meal.png", 0);
        // home.png is certain to exist because open waits for it, so this rename hits a name that
        // is taken, and the earlier file must stay in place.
        type("home.png");
        assertEquals(library.getString(R.string.message_file_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(iconDir, "meal.png").exists());
    }

    @Test
    public void deleteShowsTheIconRowAndRemovesTheFileWhenConfirmed() throws Exception {
        Activity library = open();
        // Option 1 is delete. The confirm dialog shows the icon's row, and icon_adapter_file in
        // that row carries the file name.
        pick(library, "other.png", 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("other.png", ((TextView) confirm.findViewById(R.id.icon_adapter_file)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work that the positive button starts, so that the file check
        // below sees the deletion.
        ShadowLooper.idleMainLooper();
        assertFalse(new File(iconDir, "other.png").exists());
        ListView list = library.findViewById(R.id.icon_list);
        // Four rows are expected once other.png is gone.
        waitFor(() -> list.getCount() == 4);
    }

    @Test
    public void downloadListsTheCatalogueSkipsOneIconOverwritesTheNextAndTheLibraryReloads() throws Exception {
        // The bytes of food.png are read before the download, so the test can show later that the
        // skipped icon stayed byte for byte the same.
        byte[] food = Files.readAllBytes(new File(iconDir, "food.png").toPath());
        // Serves the files under stubs/data; the finally block stops it even when an assertion
        // fails.
        StandInServer server = StandInServer.start(new File("stubs/data"));
        try {
            Activity library = open();
            library.findViewById(R.id.option_icon_get_more).performClick();
            // Robolectric records the started-for-result intent but does not launch it, so the
            // test starts that activity class itself with the same intent.
            Intent request = shadowOf(library).getNextStartedActivityForResult().intent;
            Activity download = Launch.start(Class.forName(request.getComponent().getClassName()), request);
            ListView list = download.findViewById(R.id.icon_download_list);
            // The catalogue has three entries, and row 0 carries the coffee.png address.
            waitFor(() -> list.getCount() == 3);
            assertEquals("http://icons.example/iSpend/icons/coffee.png", text(list, 0, R.id.icon_download_adapter_url));

            // All three rows are checked, so the download covers a new icon and two icons that
            // already exist.
            for (int position = 0; position < 3; position++) {
                list.setItemChecked(position, true);
            }
            download.findViewById(R.id.option_download).performClick();
            // The first prompt gets the neutral button and the second the positive one. The result
            // rows and file bytes below show these map to skipping food.png and overwriting
            // home.png.
            answer(download, DialogInterface.BUTTON_NEUTRAL);
            answer(download, DialogInterface.BUTTON_POSITIVE);
            String title = download.getString(R.string.title_result);
            waitFor(() -> showing(title) != null);
            // The result dialog is found by its title, and its list is the first ListView below
            // its decor view.
            ListView results = find(showing(title).getWindow().getDecorView(), ListView.class);
            assertEquals(download.getString(R.string.result_downloaded), text(results, 0, R.id.icon_download_result_adapter_result));
            assertEquals(download.getString(R.string.result_skipped), text(results, 1, R.id.icon_download_result_adapter_result));
            assertEquals(download.getString(R.string.result_overwrote), text(results, 2, R.id.icon_download_result_adapter_result));

            File served = new File("stubs/data/icons");
            assertArrayEquals(Files.readAllBytes(new File(served, "coffee.png").toPath()),
                    Files.readAllBytes(new File(iconDir, "coffee.png").toPath()));
            assertArrayEquals(food, Files.readAllBytes(new File(iconDir, "food.png").toPath()));
            assertArrayEquals(Files.readAllBytes(new File(served, "home.png").toPath()),
                    Files.readAllBytes(new File(iconDir, "home.png").toPath()));

            // The download screen sets RESULT_OK. That result is then handed to the library with
            // the original request, and the wait below shows the library reloads and lists
            // coffee.png.
            assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
            shadowOf(library).receiveResult(request, Activity.RESULT_OK, null);
            waitFor(() -> row(library, "coffee.png") >= 0);
        } finally {
            server.stop();
        }
    }

    /** Starts the icon library and waits for its list. */
    private static Activity open() throws Exception {
        // Takes the third activity that fromSystemMenu returns, which is the library.
        Activity library = fromSystemMenu(R.string.system_icon)[2];
        // The library counts as loaded once home.png has a row.
        waitFor(() -> row(library, "home.png") >= 0);
        return library;
    }

    /**
     * Scans the list in order, matching File.getName of each item against the name. Returns the
     * first matching position, or -1 when no row matches.
     */
    private static int row(Activity library, String file) {
        ListView list = library.findViewById(R.id.icon_list);
        for (int position = 0; position < list.getCount(); position++) {
            if (((File) list.getItemAtPosition(position)).getName().equals(file)) {
                return position;
            }
        }
        return -1;
    }

    /** Taps the icon's row and picks the option (0 rename, 1 delete). */
    private static void pick(Activity library, String file, int option) {
        ListView list = library.findViewById(R.id.icon_list);
        int position = row(library, file);
        // Builds the row view from the adapter and clicks it with the position as the id too. The
        // latest alert dialog after that click is the row's option menu.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // Lets the chosen option's dialog or work run before the caller reads ShadowAlertDialog or
        // the files.
        ShadowLooper.idleMainLooper();
    }

    /** Types into the rename prompt and presses its positive button. */
    private static void type(String text) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        find(prompt.getWindow().getDecorView(), EditText.class).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a new row view from the adapter rather than reading a view on screen, so any position
     * can be read whether it is laid out or not.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
