/*
 * Robolectric tests that drive SpendActivity and the spend list through their views, against the
 * database that DatabaseHelper opens on the test application. The open and close hooks bracket
 * each test around one database handle. The spend and count helpers write and read the spend table
 * directly, so each test can seed rows and then check what a screen saved or showed. Launch and
 * SpendTest supply activity start-up, dialog lookup, list rows and looper settling.
 */
package com.fennetia.ispend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PeriodView;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.SpendRecord;
import com.fennetia.ispend.view.SpendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/** The rules the spend screens rest on: amount limits, periods, filter selection, pictures, ads. */
@RunWith(RobolectricTestRunner.class)
public class SpendRulesTest {

    /**
     * Milliseconds in one day, 86,400,000; because it is a long, 400 * DAY is computed in long
     * arithmetic and gives 34,560,000,000, which would overflow an int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Set by open before every test and closed after it; both helpers and the tests' own queries
     * use this handle.
     */
    private SQLiteDatabase db;

    @Before
    public void open() {
        // Seeding rows through this handle puts them in the database that the screens under test
        // then read.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Inserts one spend row with amount 1.0, an empty note and modify_ts equal to its date; the
     * fixed amount is why the list rows read "$ 1". insertOrThrow makes a failed insert stop the
     * test instead of returning -1.
     */
    private void spend(String id, String category, String item, long date) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("category", category);
        values.put("item", item);
        values.put("date", date);
        values.put("amount", 1.0);
        values.put("note", "");
        values.put("modify_ts", date);
        db.insertOrThrow("spend", null, values);
    }

    /**
     * Counts every spend row, so the tests can tell whether a save inserted, updated or wrote
     * nothing.
     */
    private long count() {
        return db.compileStatement("SELECT COUNT(*) FROM spend").simpleQueryForLong();
    }

    @Test
    public void anAmountWithMoreThanEightIntegerDigitsIsRefusedAndEightAreSaved() throws Exception {
        Activity spend = Launch.start(SpendActivity.class, new Intent());
        // Nine digits before the point is one more than the limit of eight in the toast message
        // checked below.
        SpendTest.fill(spend, "Car", "123456789", "");
        spend.findViewById(R.id.option_save).performClick();
        // A refused amount keeps the screen open and leaves the table empty.
        assertFalse(spend.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(
                String.format(spend.getString(R.string.message_spend_amount_out_of_range), 8)));
        assertEquals(0, count());
        // Eight integer digits with two decimals is the largest shape accepted; reading it back as
        // a string checks it was stored unchanged.
        SpendTest.fill(spend, "Car", "12345678.99", "");
        spend.findViewById(R.id.option_save).performClick();
        assertTrue(spend.isFinishing());
        assertEquals("12345678.99", db.compileStatement("SELECT amount FROM spend").simpleQueryForString());
    }

    /** Picks a period type through the period spinner's dialog. */
    private static void pickPeriod(PeriodView period, int type) {
        // The spinner opens a dialog whose list position equals the period type constant, so the
        // type is passed as both position and id.
        Launch.find(period, android.widget.Spinner.class).performClick();
        SpendTest.latest().getListView().performItemClick(null, type, type);
        // Runs the work the selection posted, so the period has changed before the caller settles
        // the list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePeriodDecidesWhichSpendsTheListShows() throws Exception {
        long today = MiscUtils.today().getTime();
        // Three rows a day apart and about 400 days apart let each period setting show a different
        // subset.
        spend("a", "food", "Today", today);
        spend("b", "food", "Yesterday", today - DAY);
        spend("c", "food", "Long ago", today - 400 * DAY);
        // Written before the list opens, with commit so the write is finished, so the list starts
        // on a one-day period and shows only today's row.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putInt("Settings.DefaultPeriodOfQuery", PeriodView.PERIOD_DAY).commit();
        Activity screen = SpendTest.spendList();
        PeriodView period = (PeriodView) screen.findViewById(R.id.spend_list_header_period);
        assertEquals(Arrays.asList("Today $ 1"), SpendTest.rows(screen));
        Launch.find(period, Button.class).performClick(); // the previous-period arrow
        // After stepping back one day only yesterday's row is in range.
        SpendTest.settle();
        assertEquals(Arrays.asList("Yesterday $ 1"), SpendTest.rows(screen));
        pickPeriod(period, PeriodView.PERIOD_ALL);
        SpendTest.settle();
        // The all-time period shows every row, newest first.
        assertEquals(Arrays.asList("Today $ 1", "Yesterday $ 1", "Long ago $ 1"), SpendTest.rows(screen));
        // The all-time period starts at the earliest spend; comparing formatted dates ignores the
        // time of day.
        assertEquals(MiscUtils.formatDate(new java.util.Date(today - 400 * DAY)),
                MiscUtils.formatDate(period.getStartDate()));
    }

    @Test
    public void aCheckedCategoryGroupSelectsItsChildrenAndTheFilterComesBackChecked() throws Exception {
        // Adds a child category under food, so checking the food group should also check its
        // child.
        ContentValues child = new ContentValues();
        child.put("_id", "bread");
        child.put("parent", "food");
        child.put("name", "Bread");
        child.put("tag", "FFCC00");
        child.put("note", "");
        child.put("modify_ts", 0L);
        db.insertOrThrow("category", null, child);
        long today = MiscUtils.today().getTime();
        spend("a", "bread", "Rye", today);
        spend("b", "home", "Lamp", today);
        spend("c", "food", "Soup", today);
        Activity screen = SpendTest.spendList();
        screen.findViewById(R.id.option_filter).performClick();
        Activity filter = SpendTest.opened(screen);
        ViewGroup categories = (ViewGroup) filter.findViewById(R.id.query_filter_category);
        CheckBox food = null;
        // Finds the group's check box by its label; the loop keeps the last match.
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (categories.getChildAt(i) instanceof CheckBox && "Food".equals(((CheckBox) categories.getChildAt(i)).getText().toString())) {
                food = (CheckBox) categories.getChildAt(i);
            }
        }
        food.performClick();
        // A child's check box sits straight after its group's check box in the container.
        CheckBox bread = (CheckBox) categories.getChildAt(categories.indexOfChild(food) + 1);
        assertEquals("Bread", bread.getText().toString());
        assertTrue(bread.isChecked());
        filter.findViewById(R.id.option_ok).performClick();
        // The filter result names the group and then its child, comma-separated.
        assertEquals("food,bread", shadowOf(filter).getResultIntent().getStringExtra("CATEGORY"));
        SpendTest.back(filter, screen, 2);
        java.util.List<String> rows = SpendTest.rows(screen);
        // Sorted because this test checks which rows appear, not their order.
        java.util.Collections.sort(rows);
        // The lamp under home is filtered out; the rye under the child and the soup under the
        // group both remain.
        assertEquals(Arrays.asList("Rye $ 1", "Soup $ 1"), rows);

        screen.findViewById(R.id.option_filter).performClick();
        filter = SpendTest.opened(screen);
        categories = (ViewGroup) filter.findViewById(R.id.query_filter_category);
        // Reopening the filter must restore both boxes from the current selection, so exactly two
        // are counted as checked.
        int checked = 0;
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (categories.getChildAt(i) instanceof CheckBox && ((CheckBox) categories.getChildAt(i)).isChecked()) {
                checked++;
            }
        }
        assertEquals(2, checked);
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        spend("a", "food", "Bread", MiscUtils.today().getTime());
        // Renaming the table makes the list's load fail while keeping the row, so the same data
        // loads once the name is restored.
        db.execSQL("ALTER TABLE spend RENAME TO spend_away");
        Activity screen = SpendTest.spendList();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spend_list_retry).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.message_operation_failed)));
        db.execSQL("ALTER TABLE spend_away RENAME TO spend");
        // Retry has to run the load again, since the table only exists again after the failed
        // first load.
        screen.findViewById(R.id.option_retry).performClick();
        SpendTest.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.spend_list_retry).getVisibility());
        assertEquals(Arrays.asList("Bread $ 1"), SpendTest.rows(screen));
    }

    /**
     * True only when the picture view holds a bitmap drawable that has a bitmap.
     */
    private static boolean hasImage(Activity spend) {
        ImageView image = (ImageView) spend.findViewById(R.id.spend_image);
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromAFileIsSavedWithTheSpendAndClearRemovesIt() throws Exception {
        // Builds a 40x30 solid red PNG in memory and registers it under a content URI, so the
        // content resolver serves these bytes when the screen opens that URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        Uri picture = Uri.parse("content://pictures/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));

        // a spend screen opened without extras inserts
        Activity spend = Launch.start(SpendActivity.class, new Intent());
        SpendTest.fill(spend, "Shoes", "30", "");
        spend.findViewById(R.id.spend_image).performClick();
        // The first option in the picture dialog picks a file, which the next assertion checks is
        // a GET_CONTENT request.
        SpendTest.latest().getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(spend).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the content URI back as if it had been chosen, and the screen loads the picture at
        // once.
        shadowOf(spend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(hasImage(spend));
        spend.findViewById(R.id.option_save).performClick();
        assertTrue(spend.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(spend).getResultCode());
        assertEquals(1, count());
        String id = db.compileStatement("SELECT _id FROM spend").simpleQueryForString();
        // The saved picture is kept as spend/<id>.png under the data directory, named after the
        // new row's id.
        File file = new File(DatabaseHelper.getDataDirectory(spend), "spend/" + id + ".png");
        byte[] written = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(written, 0, written.length);
        // 40x30 and 160x120 are both 4:3, so scaling by four covers the box exactly and both
        // corners stay red.
        assertEquals("160x120", saved.getWidth() + "x" + saved.getHeight());   // the 160dp x 120dp box
        assertEquals(Color.RED, saved.getPixel(0, 0));                          // covered, not shifted
        assertEquals(Color.RED, saved.getPixel(159, 119));

        // An edit intent needs only the saved id and a few fields; MODE 2 opens the existing
        // spend, whose picture loads from the file.
        SpendRecord record = new SpendRecord();
        record.setId(id);
        record.setItem("Shoes");
        record.setCategory("food");
        record.setAmount(30.0);
        Activity edit = Launch.start(SpendActivity.class, new Intent().putExtra("MODE", 2).putExtra("SPEND", record));
        assertTrue(hasImage(edit));
        edit.findViewById(R.id.spend_image).performClick();
        android.widget.ListView options = SpendTest.latest().getListView();
        options.performItemClick(null, options.getCount() - 1, 0); // the last option clears
        assertFalse(hasImage(edit));
        edit.findViewById(R.id.option_save).performClick();
        assertTrue(edit.isFinishing());
        // Saving after the clear deletes the picture file, and the count staying at one shows the
        // edit updated the row.
        assertFalse(file.exists());
        assertEquals(1, count());
    }

    /** Test code: the media scanner the platform asks before it hands a file to the camera. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Answers every call with the file URI of the path given in arg, under EXTRA_STREAM.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created; every other method answers with null
            // or zero.
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void aPictureFromTheCameraIsShown() throws Exception {
        // Registers the scanner above under the media store authority, so the call the platform
        // makes before handing a file to the camera is answered.
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Activity spend = Launch.start(SpendActivity.class, new Intent());
        spend.findViewById(R.id.spend_image).performClick();
        SpendTest.latest().getListView().performItemClick(null, 1, 1);
        Intent capture = shadowOf(spend).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names the file the camera should write to; the test writes a 40x30
        // PNG to that path as a camera would.
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result carries no data, so the screen has to load the picture from the output file
        // it chose.
        shadowOf(spend).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(hasImage(spend));
    }

    @Test
    @Config(shadows = PaidBilling.class)
    public void paidScreensHideTheAdView() throws Exception {
        // With PaidBilling as the billing shadow, the ad view is hidden on both the spend screen
        // and the list.
        Activity spend = Launch.start(SpendActivity.class, new Intent());
        assertEquals(View.GONE, spend.findViewById(R.id.ad_view).getVisibility());
        Activity list = SpendTest.spendList();
        assertEquals(View.GONE, list.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void theItemPromptSuggestsEarlierItemsAndTheNotePromptDoesNot() throws Exception {
        spend("a", "food", "Bread", MiscUtils.today().getTime());
        Activity spend = Launch.start(SpendActivity.class, new Intent());
        spend.findViewById(R.id.spend_item).performClick();
        android.app.AlertDialog item = SpendTest.latest();
        // Index 2 of the compound drawables is the right-hand one; the item prompt has one once an
        // earlier item exists, and the note prompt never does.
        assertNotNull(Launch.find(item.getWindow().getDecorView(), android.widget.EditText.class).getCompoundDrawables()[2]);
        item.dismiss();
        spend.findViewById(R.id.spend_note).performClick();
        android.app.AlertDialog note = SpendTest.latest();
        assertNull(Launch.find(note.getWindow().getDecorView(), android.widget.EditText.class).getCompoundDrawables()[2]);
    }

    @Test
    public void aSubcategoryShowsUnderItsGroupInTheCategorySpinner() throws Exception {
        ContentValues child = new ContentValues();
        child.put("_id", "bread");
        child.put("parent", "food");
        child.put("name", "Bread");
        child.put("tag", "FFCC00");
        child.put("note", "");
        child.put("modify_ts", 0L);
        db.insertOrThrow("category", null, child);
        // Only the id and the child category are set, which is enough for the edit screen to pick
        // its category in the spinner.
        SpendRecord record = new SpendRecord();
        record.setId("a");
        record.setCategory("bread");
        Activity edit = Launch.start(SpendActivity.class, new Intent().putExtra("MODE", 2).putExtra("SPEND", record));
        ShadowLooper.idleMainLooper();
        View spinner = edit.findViewById(R.id.spend_category);
        // The spinner's selected view shows the group name and, below it, the child name in
        // brackets.
        assertEquals("Food", ((android.widget.TextView) spinner.findViewById(R.id.category_spinner_adapter_group)).getText().toString());
        assertEquals("[Bread]", ((android.widget.TextView) spinner.findViewById(R.id.category_spinner_adapter_child)).getText().toString());
    }
}
