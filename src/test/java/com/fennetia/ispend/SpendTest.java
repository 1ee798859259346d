/*
 * Drives the spend and shopping screens end to end under Robolectric against the app's SQLite
 * database. Each test seeds rows through the insert helpers, opens screens from the main menu or
 * directly, and clicks views and dialogs. It then checks both the tables and what the lists show.
 * Screens started for a result are not run on their own here: opened launches the recorded intent,
 * and back hands the finished screen's result to its opener. settle gives the list's background
 * loading real time to finish before anything is read. Before each test, USD is set up as the base
 * currency at rate 1 and EUR at rate 0.5.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.Launch.find;

import static org.junit.Assert.assertEquals;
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
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fennetia.android.view.CalculatorView;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.QueryFilterActivity;
import com.fennetia.ispend.view.SpendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpendTest {

    /**
     * Shared by the seeding and counting helpers; it is valid only between currencies and close.
     */
    private SQLiteDatabase db;

    @Before
    public void currencies() {
        // getDatabase gives the same store the screens read, so rows inserted here show up in the
        // lists.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase();
        // USD is the base currency. The list's base total divides an amount by its currency's
        // rate, so 10 EUR at rate 0.5 counts as 20 USD, which is where the $ 22.5 total below
        // comes from.
        currency("USD", 1, 1.0);
        currency("EUR", 0, 0.5);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * insertOrThrow makes a duplicate code fail the test at once. base is 1 for the base currency
     * and 0 otherwise.
     */
    private void currency(String code, int base, double rate) {
        ContentValues values = new ContentValues();
        values.put("_id", code);
        values.put("name", code);
        values.put("base", base);
        values.put("rate", rate);
        values.put("modify_ts", 0L);
        db.insertOrThrow("currency", null, values);
    }

    /**
     * date is in milliseconds, as MiscUtils.today().getTime() gives it. modify_ts copies the date
     * and the note is left empty.
     */
    private void spend(String id, String category, String item, long date, String currency, double amount) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("category", category);
        values.put("item", item);
        values.put("date", date);
        values.put("currency", currency);
        values.put("amount", amount);
        values.put("note", "");
        values.put("modify_ts", date);
        db.insertOrThrow("spend", null, values);
    }

    private long count(String where) {
        // The condition is appended verbatim after WHERE, and null counts every row. For example,
        // count("_id='a'") is 0 once row a is deleted.
        return db.compileStatement("SELECT COUNT(*) FROM spend" + (where != null ? " WHERE " + where : "")).simpleQueryForLong();
    }

    /** Lets the list's loader thread finish and its messages reach the screen. */
    static void settle() throws InterruptedException {
        // There are twenty rounds of a real 50 ms sleep followed by a main-looper idle, about one
        // second in all. The sleep lets the loader thread run, and the idle delivers on the main
        // thread what it posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.spend_list_list);
    }

    /** Texts of the rows the list shows (the header excluded): item and amount of each. */
    static List<String> rows(Activity screen) {
        // The ListView of the spend list screen; rows and rowOption both read through it.
        ListView list = list(screen);
        List<String> result = new ArrayList<String>();
        // The loop starts past the header views, so index 0 of the result is the first spend. Each
        // row view is built fresh from the adapter and read as item then amount, e.g. "Bread $
        // 2.5".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            result.add(((TextView) row.findViewById(R.id.spend_list_adapter_item)).getText() + " "
                    + ((TextView) row.findViewById(R.id.spend_list_adapter_amount)).getText());
        }
        return result;
    }

    static List<String> totals(Activity screen) {
        TableLayout table = (TableLayout) screen.findViewById(R.id.spend_list_header_total);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            // The totals table also holds rows without an amount view. Only rows that have one are
            // taken, as symbol then amount, e.g. "€ 10".
            if (row.findViewById(R.id.spend_list_header_total_amount) != null) {
                result.add(((TextView) row.findViewById(R.id.spend_list_header_total_symbol)).getText() + " "
                        + ((TextView) row.findViewById(R.id.spend_list_header_total_amount)).getText());
            }
        }
        return result;
    }

    static Activity spendList() throws Exception {
        // Opens the list as a user would: the main-menu button, the screen that click started,
        // then settle so the first load has arrived.
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_spend_list).performClick();
        Activity screen = Launch.follow(menu, 1000);
        settle();
        return screen;
    }

    /** Clicks a row of the list and picks an option of its menu. */
    static void rowOption(Activity screen, int row, int option) {
        ListView list = list(screen);
        // row counts spends from zero, so the header views are added to get the adapter position.
        // Clicking that position opens the row's option dialog, whose option-th entry is then
        // picked. The idle runs whatever that choice posts.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AlertDialog menu = latest();
        menu.getListView().performItemClick(null, option, option);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen the given one opened for a result, and returns it. */
    static Activity opened(Activity screen) {
        // Robolectric records startActivityForResult instead of starting anything. The recorded
        // intent is started here as the spend form or, for any other target, as the filter screen.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Launch.start(next.getComponent().getClassName().endsWith("SpendActivity") ? SpendActivity.class
                : QueryFilterActivity.class, next);
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    static void back(Activity from, Activity to, int requestCode) throws Exception {
        // Passes the finished screen's result code and data to the opener's result callback.
        // settle then lets the reload this triggers reach the list.
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        settle();
    }


    static AlertDialog latest() {
        // Idling first lets a dialog whose show was posted appear before the latest one is taken.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        // After the positive button, idling runs whatever its listener posted before the caller
        // checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Fills the spend form through its prompts: first category group, item, amount keys, note. */
    static void fill(Activity spend, String item, String amountKeys, String note) {
        // The category prompt shows an ExpandableListView. Position 0 picks its first entry, which
        // the statistics test sees counted as Food.
        spend.findViewById(R.id.spend_category).performClick();
        ExpandableListView groups = find(latest().getWindow().getDecorView(), ExpandableListView.class);
        groups.performItemClick(null, 0, 0);
        spend.findViewById(R.id.spend_item).performClick();
        AlertDialog prompt = latest();
        find(prompt.getWindow().getDecorView(), EditText.class).setText(item);
        ok(prompt);
        spend.findViewById(R.id.spend_amount).performClick();
        AlertDialog calculator = latest();
        CalculatorView keys = find(calculator.getWindow().getDecorView(), CalculatorView.class);
        // The cancel key goes first and clears the amount already in the form. This way the typed
        // keys alone make the amount, as when the edit test turns 2.5 into 4.
        keys.onKey(android.inputmethodservice.Keyboard.KEYCODE_CANCEL, new int[] {-3});
        // Each character is sent as its own key code, so "12.5" presses 1, 2, '.' and 5 in turn.
        for (char key : amountKeys.toCharArray()) {
            keys.onKey(key, new int[] {key});
        }
        ok(calculator);
        spend.findViewById(R.id.spend_note).performClick();
        prompt = latest();
        find(prompt.getWindow().getDecorView(), EditText.class).setText(note);
        ok(prompt);
    }

    @Test
    public void newSpendFromTheMenuSavesTheRowAndCancelLeavesNothing() throws Exception {
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_new_spend).performClick();
        Activity spend = Launch.follow(menu, 1000);
        assertTrue(spend instanceof SpendActivity);
        // A new spend shows both the currency choice row and the ad view.
        assertEquals(View.VISIBLE, spend.findViewById(R.id.spend_currency_row).getVisibility());
        assertEquals(View.VISIBLE, spend.findViewById(R.id.ad_view).getVisibility());
        fill(spend, "Bread", "12.5", "corner shop");
        spend.findViewById(R.id.option_save).performClick();
        assertTrue(spend.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(spend).getResultCode());
        assertEquals(spend.getString(R.string.message_spend_insert_completed), ShadowToast.getTextOfLatestToast());
        Cursor row = db.rawQuery("SELECT item, amount, currency, note, category FROM spend", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("Bread", row.getString(0));
        assertEquals(12.5, row.getDouble(1), 0);
        assertEquals("USD", row.getString(2));
        assertEquals("corner shop", row.getString(3));
        row.close();

        // Started directly with an empty intent, so it does not depend on the first form's result.
        Activity other = Launch.start(SpendActivity.class, new Intent());
        fill(other, "Milk", "3", "");
        other.findViewById(R.id.option_cancel).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        // Still 1, because the cancelled Milk form added no row.
        assertEquals(1, (int) db.compileStatement("SELECT COUNT(*) FROM spend").simpleQueryForLong());
    }

    @Test
    public void theSpendListShowsThePeriodsSpendsWithTotalsPerCurrency() throws Exception {
        long today = MiscUtils.today().getTime();
        spend("a", "food", "Bread", today, "USD", 2.5);
        spend("b", "home", "Lamp", today - 60000, "EUR", 10);
        // Row c lies 400 days back and falls outside the listed period. The two others are listed
        // newest first: Bread, then Lamp a minute older.
        spend("c", "food", "Old", today - 400L * 24 * 3600 * 1000, "USD", 7);
        Activity screen = spendList();
        assertEquals(Arrays.asList("Bread $ 2.5", "Lamp \u20ac 10"), rows(screen));
        // There is one line per currency and then the base total: 2.5 USD plus 10 / 0.5 = 20 USD
        // makes $ 22.5.
        assertEquals(Arrays.asList("\u20ac 10", "$ 2.5", "$ 22.5"), totals(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.spend_list_no_item).getVisibility());
    }

    @Test
    public void aSpendSavedElsewhereReachesTheOpenList() throws Exception {
        Activity screen = spendList();
        // The list starts empty, so the no-item view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spend_list_no_item).getVisibility());
        // This form is not opened by the list and no result is handed back. The list still shows
        // Tea after settle, so it refreshes from the saved row by itself.
        Activity spend = Launch.start(SpendActivity.class, new Intent().putExtra("MODE", 1));
        fill(spend, "Tea", "2", "");
        spend.findViewById(R.id.option_save).performClick();
        settle();
        assertEquals(Arrays.asList("Tea $ 2"), rows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.spend_list_no_item).getVisibility());
    }

    @Test
    public void theRowMenuEditsDuplicatesAndDeletesASpend() throws Exception {
        long today = MiscUtils.today().getTime();
        spend("a", "food", "Bread", today, "USD", 2.5);
        Activity screen = spendList();

        rowOption(screen, 0, 0);
        Activity edit = opened(screen);
        // The form opened by option 0 carries the update title rather than the new-spend one.
        assertEquals(edit.getString(R.string.title_spend_update),
                ((TextView) edit.findViewById(R.id.title_spend)).getText().toString());
        fill(edit, "Rolls", "4", "");
        edit.findViewById(R.id.option_save).performClick();
        back(edit, screen, 1);
        assertEquals(Arrays.asList("Rolls $ 4"), rows(screen));

        rowOption(screen, 0, 1);
        Activity copy = opened(screen);
        copy.findViewById(R.id.option_save).performClick();
        back(copy, screen, 0);
        // The copy keeps item and amount, so exactly two matching rows exist.
        assertEquals(2, count("item='Rolls' AND amount=4"));

        // An empty picture file named after the spend id is put under the data directory. The test
        // later checks that deleting spend a removes this file too.
        java.io.File picture = new java.io.File(DatabaseHelper.getDataDirectory(screen), "spend/a.png");
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        // After the copy is added, row 1 is the original a. The checks on _id 'a' rely on this
        // order.
        rowOption(screen, 1, 2);
        ok(latest());
        settle();
        assertEquals(0, count("_id='a'"));
        assertTrue(!picture.exists());
        assertEquals(1, rows(screen).size());
    }

    @Test
    public void theFilterNarrowsTheListAndCancelKeepsIt() throws Exception {
        long today = MiscUtils.today().getTime();
        spend("a", "food", "Bread", today, "USD", 2.5);
        spend("b", "home", "Lamp", today, "EUR", 10);
        spend("c", "food", "Cheese", today, "EUR", 4);
        Activity screen = spendList();
        android.graphics.drawable.Drawable icon = ((android.widget.Button) screen.findViewById(R.id.option_filter))
                .getCompoundDrawables()[0];
        // The filter button's icon carries a color filter while no filter is active, and loses it
        // once one is applied.
        assertTrue(icon.getColorFilter() != null);
        screen.findViewById(R.id.option_filter).performClick();
        Activity filter = opened(screen);
        ViewGroup currencies = (ViewGroup) filter.findViewById(R.id.query_filter_currency);
        ((android.widget.CheckBox) currencies.getChildAt(0)).performClick(); // EUR, codes in order
        filter.findViewById(R.id.option_ok).performClick();
        // The filter screen returns its choice in the CURRENCY extra.
        assertEquals("EUR", shadowOf(filter).getResultIntent().getStringExtra("CURRENCY"));
        back(filter, screen, 2);
        // Only the EUR spends Lamp and Cheese remain.
        assertEquals(Arrays.asList("Lamp \u20ac 10", "Cheese \u20ac 4"), rows(screen));
        assertTrue(icon.getColorFilter() == null);

        screen.findViewById(R.id.option_filter).performClick();
        filter = opened(screen);
        ViewGroup categories = (ViewGroup) filter.findViewById(R.id.query_filter_category);
        ((android.widget.CheckBox) categories.getChildAt(0)).performClick();
        // Cancel drops the category that was just checked, so the EUR-only rows stay after the
        // result comes back.
        filter.findViewById(R.id.option_cancel).performClick();
        back(filter, screen, 2);
        assertEquals(Arrays.asList("Lamp \u20ac 10", "Cheese \u20ac 4"), rows(screen));
    }

    static Activity shoppingList() throws Exception {
        // Same path as spendList, but through the shopping list button.
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_shopping_list).performClick();
        Activity screen = Launch.follow(menu, 1000);
        settle();
        return screen;
    }

    static List<String> shoppingRows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.shopping_list_list);
        List<String> result = new ArrayList<String>();
        // The shopping list has no header here, so rows are read from index 0, and only their item
        // text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            result.add(((TextView) row.findViewById(R.id.shopping_list_adapter_item)).getText().toString());
        }
        return result;
    }

    /**
     * As the tests use them, the options of a shopping row's dialog are 0 rename, 1 delete and 2
     * purchased.
     */
    static void shoppingOption(Activity screen, int row, int option) {
        ListView list = (ListView) screen.findViewById(R.id.shopping_list_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        latest().getListView().performItemClick(null, option, option);
        ShadowLooper.idleMainLooper();
    }

    static void answer(String text) throws Exception {
        // Types into the latest text prompt, confirms it, and settles so the list reload arrives.
        AlertDialog prompt = latest();
        find(prompt.getWindow().getDecorView(), EditText.class).setText(text);
        ok(prompt);
        settle();
    }

    private void shopping(String id, String item, long modified) {
        // A small modify_ts such as 1000 keeps the seeded row older than anything the test adds
        // later.
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("item", item);
        values.put("modify_ts", modified);
        db.insertOrThrow("shopping", null, values);
    }

    private String shoppingItems() {
        // Sorted by item and comma-joined, so the result does not depend on the screen's order. An
        // empty table gives "".
        Cursor rows = db.rawQuery("SELECT item FROM shopping ORDER BY item", null);
        StringBuilder items = new StringBuilder();
        while (rows.moveToNext()) {
            items.append(items.length() > 0 ? "," : "").append(rows.getString(0));
        }
        rows.close();
        return items.toString();
    }

    @Test
    public void anItemAddedToTheShoppingListIsStoredAndListedNewestFirst() throws Exception {
        shopping("a", "Eggs", 1000L);
        Activity screen = shoppingList();
        screen.findViewById(R.id.option_shopping_insert).performClick();
        // The padded "  Milk " is stored trimmed as "Milk".
        answer("  Milk ");
        assertEquals("Eggs,Milk", shoppingItems());
        // The table, sorted by name, reads Eggs,Milk, while the screen puts the newer Milk first.
        assertEquals(Arrays.asList("Milk", "Eggs"), shoppingRows(screen));
    }

    @Test
    public void updateRenamesAShoppingItem() throws Exception {
        shopping("a", "Eggs", 1000L);
        Activity screen = shoppingList();
        shoppingOption(screen, 0, 0);
        answer("Brown eggs");
        assertEquals("Brown eggs", shoppingItems());
        assertEquals(Arrays.asList("Brown eggs"), shoppingRows(screen));
    }

    @Test
    public void deleteAsksAndRemovesAShoppingItem() throws Exception {
        shopping("a", "Eggs", 1000L);
        Activity screen = shoppingList();
        shoppingOption(screen, 0, 1);
        ok(latest());
        settle();
        // The table is empty and the list's empty view appears.
        assertEquals("", shoppingItems());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shopping_list_no_item).getVisibility());
    }

    @Test
    public void aPurchasedItemBecomesASpendAndLeavesTheList() throws Exception {
        shopping("a", "Eggs", 1000L);
        Activity screen = shoppingList();
        shoppingOption(screen, 0, 2);
        // Option 2 starts the spend form for a result with the item already filled in. The test
        // launches that recorded intent itself and later hands back the form's result with the
        // same intent.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity spend = Launch.start(SpendActivity.class, next);
        assertEquals("Eggs", ((TextView) spend.findViewById(R.id.spend_item)).getText().toString());
        fill(spend, "Eggs", "3", "");
        spend.findViewById(R.id.option_save).performClick();
        shadowOf(screen).receiveResult(next, shadowOf(spend).getResultCode(), shadowOf(spend).getResultIntent());
        settle();
        // The purchase becomes one spend of 3, and the shopping row leaves both the table and the
        // list.
        assertEquals(1, count("item='Eggs' AND amount=3"));
        assertEquals("", shoppingItems());
        assertEquals(0, shoppingRows(screen).size());
    }
}
