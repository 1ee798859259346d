/*
 * Exercises the statistics screen and its per-category detail against the app's database. setUp
 * makes EUR the base currency with USD at rate 2 and adds a Snack subcategory under food. The
 * spend helper inserts rows with growing ids and older dates. Each test opens the screen from the
 * main menu, waits until the expected rows appear, and compares rows and totals as plain strings.
 * Detail and filter screens are handled from the recorded intents, with results handed back
 * through receiveResult. Instead of fixed sleeps, waitFor polls the screen until a condition holds
 * or about five seconds pass.
 */
package com.fennetia.ispend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.SpendRecord;
import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.ManagedApplication;
import com.fennetia.ispend.view.QueryFilterActivity;
import com.fennetia.ispend.view.SpendActivity;
import com.fennetia.ispend.view.StatisticsActivity;
import com.fennetia.ispend.view.StatisticsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private DatabaseHelper helper;
    private SQLiteDatabase db;
    /**
     * The counter behind spend. Each call makes the next id s1, s2, and so on, with a date one
     * second further back, so the first inserted spend is the newest.
     */
    private int ids;

    @Before
    public void setUp() {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getDatabase();
        currency("EUR", true, 1.0);
        currency("USD", false, 2.0);
        // A child category whose parent is food. The tests see spends in it counted under Food,
        // while the detail shows its own name as [Snack].
        ContentValues child = new ContentValues();
        child.put("_id", "snack");
        child.put("parent", "food");
        child.put("name", "Snack");
        child.put("tag", "00ff00");
        child.put("note", "");
        child.put("modify_ts", 0L);
        db.insertOrThrow("category", null, child);
    }

    @After
    public void tearDown() {
        helper.close();
    }

    @Test
    public void statisticsFromTheMenuShowPerCategoryTotalsPercentagesAndCountsFilteredAndReloaded() throws Exception {
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_new_spend).performClick();
        Activity newSpend = Launch.follow(menu, 1000);
        SpendTest.fill(newSpend, "Bread", "30", "");
        newSpend.findViewById(R.id.option_save).performClick();
        spend("snack", "EUR", 10);
        spend("transport", "EUR", 10);
        StatisticsActivity stats = openStatistics(2);

        // Bread, saved through the form, lands in the first category group and counts as Food.
        // Food is 30 + 10 snack = 40 of 50, which is 80% over 2 spends; Transport is 10, or 20%.
        // All amounts are in euros, so there is a single € 50 total line.
        assertEquals("[Food 80% 2, Transport 20% 1]", rows(stats).toString());
        assertEquals("[€ 50]", totals(stats).toString());

        stats.findViewById(R.id.option_filter).performClick();
        // The filter screen is started with request code 0. Its result is faked with a CATEGORY
        // extra rather than by driving that screen. The icon's tint disappears once the filter is
        // on.
        IntentForResult started = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(QueryFilterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertTrue(filterIcon(stats).getColorFilter() != null);
        Intent filter = new Intent().putExtra("CATEGORY", "transport");
        shadowOf(stats).receiveResult(started.intent, Activity.RESULT_OK, filter);
        waitFor(() -> rows(stats).size() == 1);
        assertEquals("[Transport 100% 1]", rows(stats).toString());
        assertNull(filterIcon(stats).getColorFilter());

        spend("transport", "EUR", 30);
        ((ManagedApplication) stats.getApplication()).dispatchEvent(2);
        waitFor(() -> rows(stats).toString().equals("[Transport 100% 2]"));
    }

    @Test
    public void theDetailOfACategoryListsItsSpendsAndTheirSubcategoriesAndEditsOrDeletesThem() throws Exception {
        spend("food", "EUR", 30);
        spend("snack", "EUR", 10);
        spend("transport", "EUR", 10);
        StatisticsActivity stats = openStatistics(2);

        ListView list = (ListView) stats.findViewById(R.id.statistics_list);
        // Position 1 is the first category row after the header, Food here. The detail opens with
        // request code 1.
        list.performItemClick(null, 1, 1);
        IntentForResult opened = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        StatisticsDetailActivity detail = (StatisticsDetailActivity) Launch.start(StatisticsDetailActivity.class, opened.intent);
        ListView spends = (ListView) detail.findViewById(R.id.statistics_detail_list);
        // There are three adapter entries: the header and Food's two spends. The second spend, the
        // snack one, shows its subcategory in brackets.
        waitFor(() -> spends.getAdapter().getCount() == 3);
        assertEquals("Food", text(detail, R.id.statistics_detail_header_category));
        assertEquals("80%", text(detail, R.id.statistics_detail_header_percent));
        assertEquals("2", text(detail, R.id.statistics_detail_header_count));
        assertEquals("[€ 40]", table((ViewGroup) detail.findViewById(R.id.statistics_detail_header_subtotal)).toString());
        View second = spends.getAdapter().getView(2, null, spends);
        assertEquals("[Snack]", ((TextView) second.findViewById(R.id.statistics_detail_adapter_subcategory)).getText().toString());

        // Position 1 is the newest spend, s1 (food, 30). Entry 0 of its dialog starts the spend
        // form with MODE 2 and the record in SPEND. Its id is kept to check the delete.
        spends.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SpendActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("MODE", 0));
        String editedId = ((SpendRecord) edit.getSerializableExtra("SPEND")).getId();

        spends.performItemClick(null, 1, 1);
        // Entry 1 asks for confirmation. After confirming, that row is gone from the table, the
        // header count drops to 1, and the detail sets RESULT_OK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> spends.getAdapter().getCount() == 2);
        assertEquals(0, count("spend", "_id=?", editedId));
        assertEquals("1", text(detail, R.id.statistics_detail_header_count));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Handing back RESULT_OK reloads the statistics: Food 10 and Transport 10 are now 50%
        // each.
        shadowOf(stats).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(stats).toString().equals("[Food 50% 1, Transport 50% 1]"));
    }

    @Test
    public void aSubcategoryWhoseParentHasNoSpendsIsShownAsItsParent() throws Exception {
        spend("snack", "EUR", 10);
        StatisticsActivity stats = openStatistics(1);
        // Only the snack spend exists, yet its row reads Food.
        assertEquals("[Food 100% 1]", rows(stats).toString());
    }

    @Test
    public void amountsInOtherCurrenciesAreConvertedToTheBaseCurrency() throws Exception {
        spend("food", "EUR", 10);
        spend("transport", "USD", 60);
        StatisticsActivity stats = openStatistics(2);
        // 60 USD at 2 per euro = 30 EUR, of 40 EUR in all
        assertEquals("[Transport 75% 1, Food 25% 1]", rows(stats).toString());
        // Rows go by converted amount, larger first. The totals list each currency and then the
        // base sum: 60 / 2 = 30 plus 10 gives € 40.
        assertEquals("[$ 60, € 10, € 40]", totals(stats).toString());
    }

    @Test
    public void aSpendWithoutCurrencyCountsAtRateOneInTheStatisticsAndTheDetail() throws Exception {
        // A null currency is stored as SQL NULL in the spend row.
        spend("food", null, 10);
        spend("food", "EUR", 30);
        StatisticsActivity stats = openStatistics(1);
        assertEquals("[Food 100% 2]", rows(stats).toString());
        // its row has the fallback symbol "$", and the base total adds it at rate 1
        assertEquals("[€ 30, $ 10, € 40]", totals(stats).toString());

        ((ListView) stats.findViewById(R.id.statistics_list)).performItemClick(null, 1, 1);
        StatisticsDetailActivity detail = (StatisticsDetailActivity) Launch.start(StatisticsDetailActivity.class,
                shadowOf(stats).getNextStartedActivityForResult().intent);
        // The detail header repeats the same per-currency and base subtotals, and Food is still
        // 100%.
        waitFor(() -> text(detail, R.id.statistics_detail_header_count).equals("2"));
        assertEquals("[€ 30, $ 10, € 40]", table((ViewGroup) detail.findViewById(R.id.statistics_detail_header_subtotal)).toString());
        assertEquals("100%", text(detail, R.id.statistics_detail_header_percent));
    }

    /** Main menu → Statistics, then waits for the given number of category rows. */
    private static StatisticsActivity openStatistics(int categories) throws Exception {
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_statistics).performClick();
        StatisticsActivity stats = (StatisticsActivity) Launch.follow(menu, 1000);
        // Waits for exactly that many rows; any other count ends in the timed out failure.
        waitFor(() -> rows(stats).size() == categories);
        return stats;
    }

    /** "name percent count" of each category row. */
    private static List<String> rows(StatisticsActivity stats) {
        ListView list = (ListView) stats.findViewById(R.id.statistics_list);
        List<String> rows = new ArrayList<String>();
        // Header views are skipped. Each row is read as name, percent and count, e.g. "Food 80%
        // 2".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.statistics_adapter_category) + " " + text(row, R.id.statistics_adapter_percent)
                    + " " + text(row, R.id.statistics_adapter_count));
        }
        return rows;
    }

    private static List<String> totals(StatisticsActivity stats) {
        return table((ViewGroup) stats.findViewById(R.id.statistics_header_total));
    }

    /** "symbol amount" of each row of a totals table (separators skipped). */
    private static List<String> table(ViewGroup table) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only ViewGroup children are rows; other children are separators. Each row is read
            // from its first two TextViews, symbol then amount.
            if (table.getChildAt(i) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) table.getChildAt(i);
                rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
            }
        }
        return rows;
    }

    private static String text(Object parent, int id) {
        // Takes either an activity or a view, so the same lookup serves screens and adapter rows.
        // The found view must be a TextView.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Drawable filterIcon(StatisticsActivity stats) {
        // The left compound drawable of the filter button. Its color filter is set while no filter
        // is active and is null once one is applied.
        return ((TextView) stats.findViewById(R.id.option_filter)).getCompoundDrawables()[0];
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls for at most 5000 ms in steps of 20, about 250 rounds. Each round advances the main
        // looper by 20 ms and runs what is due, checks the condition, then sleeps 20 ms of real
        // time so loader threads can progress. A last check after the loop fails with "timed out".
        for (int waited = 0; waited < 5000; waited += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void currency(String code, boolean base, double rate) {
        ContentValues values = new ContentValues();
        values.put("_id", code);
        values.put("name", code);
        // base is written as 1 or 0, as the other test's currency helper writes it.
        values.put("base", base ? 1 : 0);
        values.put("rate", rate);
        values.put("modify_ts", 0L);
        db.insertOrThrow("currency", null, values);
    }

    private void spend(String category, String currency, double amount) {
        ContentValues values = new ContentValues();
        values.put("_id", "s" + (++ids));
        values.put("category", category);
        values.put("item", "item " + ids);
        // Each later spend is one second older: s1 is now minus 1 s, s2 is now minus 2 s.
        // Date-ordered lists therefore show s1 first.
        values.put("date", System.currentTimeMillis() - ids * 1000L);
        values.put("currency", currency);
        values.put("amount", amount);
        values.put("note", "");
        values.put("modify_ts", (long) ids);
        db.insertOrThrow("spend", null, values);
    }

    private int count(String table, String where, String arg) {
        // queryNumEntries counts the rows matching where, with arg bound to its single
        // placeholder.
        return (int) android.database.DatabaseUtils.queryNumEntries(db, table, where, new String[] { arg });
    }
}
