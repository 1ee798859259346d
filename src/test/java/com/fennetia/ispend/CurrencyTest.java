/*
 * Drives the app's currency screens in Robolectric and checks their effects in the currency and
 * spend tables, through the database that the @Before method opens. Each test either seeds rows
 * with insertCurrency or a direct spend insert, or builds them through the UI. It then reaches a
 * screen with openList or Launch.start, works its dialogs through ShadowAlertDialog, and polls
 * with waitUntil until background work has written the table, refreshed the list or shown a toast.
 * Tests that start the StandInServer have it stopped in the @After method; the other tests run
 * with no server. The rate, isBase, count and text helpers read single values back with raw SQL.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.Launch.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetia.android.view.CalculatorView;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.view.CurrencyListActivity;
import com.fennetia.ispend.view.MainActivity;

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
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Currencies: the list (main menu → System → Currencies), add, the per-currency options, the default-currency
 * prompt and the unassigned-currency fix at start. Rates come from the stand-in server
 * (stubs/data/rates.txt: USD 1, EUR 0.95, JPY 155) or, with it stopped, from the bundled arrays.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {
    private StandInServer server;
    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        // A new helper is built for each test, and tests write rows through this handle before
        // opening any screen so the app finds them at start.
        this.db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase();
    }

    @After
    public void stopServer() {
        if (this.server != null) {
            this.server.stop();
        }
    }

    @Test
    public void theListStarsTheDefaultAndAddsCurrenciesWithTheServersRates() throws Exception {
        this.server = StandInServer.start(new File("stubs/data"));
        Activity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.currency_list_no_item).getVisibility());

        // Waiting for USD's row before adding EUR makes USD the first currency, and the assertions
        // below expect that one to be the default with rate 1.0.
        add(list, "USD");
        waitUntil(() -> rate("USD") != null);
        add(list, "EUR");
        // Waits on the adapter as well as the table, because the row assertions below read the
        // list rather than the database.
        waitUntil(() -> rate("EUR") != null && rows(list).getCount() == 2);
        assertEquals(1.0, rate("USD"), 0);
        assertTrue(isBase("USD"));
        assertEquals(0.95, rate("EUR"), 1e-9);
        assertFalse(isBase("EUR"));
        assertEquals(list.getString(R.string.message_currency_insert_completed), ShadowToast.getTextOfLatestToast());

        // The default row shows "-" in place of its rate, while the other rows show the stored
        // rate, here 0.95 for EUR.
        assertEquals("USD US Dollar -", row(list, 0));
        assertEquals("EUR Euro 0.95", row(list, 1));
        assertEquals(View.GONE, list.findViewById(R.id.currency_list_no_item).getVisibility());
        // the choice offers only the currencies not yet listed
        list.findViewById(R.id.option_currency_insert).performClick();
        assertEquals(8, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void withTheServerStoppedANewCurrencyGetsTheBundledRate() throws Exception {
        // No server is started, so the EUR rate cannot be fetched; the test expects the bundled
        // 0.92 and the completed-with-failure toast.
        insertCurrency("USD", "US Dollar", true, 1.0);
        Activity list = openList();
        add(list, "EUR");
        waitUntil(() -> rate("EUR") != null);
        assertEquals(0.92, rate("EUR"), 1e-9);
        waitUntil(() -> list.getString(R.string.message_currency_insert_completed_with_failure)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fetchOneRateThenFetchAllRates() throws Exception {
        this.server = StandInServer.start(new File("stubs/data"));
        insertCurrency("USD", "US Dollar", true, 1.0);
        // EUR and JPY start at rates unlike the server's (0.5 and 100), so each update shows up as
        // a change.
        insertCurrency("EUR", "Euro", false, 0.5);
        insertCurrency("JPY", "Japanese Yen", false, 100.0);
        Activity list = openList();

        // Fetching from EUR's row (position 1) updates only EUR, which is why JPY is checked to
        // still hold 100 afterwards.
        option(list, 1, R.string.option_currency_rate_fetch);
        waitUntil(() -> rate("EUR") == 0.95);
        assertEquals(100.0, rate("JPY"), 0);

        // Fetch all is opened from JPY's row but works on all rows; the wait on 155 shows that the
        // server's value arrived.
        option(list, 2, R.string.option_currency_rate_fetch_all);
        waitUntil(() -> rate("JPY") == 155.0);
        waitUntil(() -> list.getString(R.string.message_currency_rate_fetch_all_completed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Rows show the rate without a trailing ".0", so 155.0 is displayed as 155.
        waitUntil(() -> "JPY Japanese Yen 155".equals(row(list, 2)));
    }

    @Test
    public void theRateCanBeSetByHandOnTheCalculator() throws Exception {
        insertCurrency("USD", "US Dollar", true, 1.0);
        insertCurrency("EUR", "Euro", false, 0.9);
        Activity list = openList();
        AlertDialog pad = option(list, 1, R.string.option_currency_rate_update);
        CalculatorView calculator = find(pad.getWindow().getDecorView(), CalculatorView.class);
        calculator.onKey(-3, new int[] {-3});
        // Each character of "1.25" is sent as its own key code, digits and the point alike.
        for (char key : "1.25".toCharArray()) {
            calculator.onKey(key, new int[] {key, -1});
        }
        pad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted; after it the new rate is already in the
        // table, so the assert needs no polling.
        ShadowLooper.idleMainLooper();
        assertEquals(1.25, rate("EUR"), 0);
        waitUntil(() -> "EUR Euro 1.25".equals(row(list, 1)));
    }

    @Test
    public void aNewDefaultRebasesEveryRateOnIt() throws Exception {
        this.server = StandInServer.start(new File("stubs/data"));
        insertCurrency("USD", "US Dollar", true, 1.0);
        insertCurrency("EUR", "Euro", false, 0.95);
        insertCurrency("JPY", "Japanese Yen", false, 155.0);
        Activity list = openList();
        // Position 1 is EUR, which becomes the default once the confirmation's positive button is
        // pressed.
        AlertDialog confirm = option(list, 1, R.string.option_currency_set_as_default);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitUntil(() -> isBase("EUR"));
        assertFalse(isBase("USD"));
        assertEquals(1.0, rate("EUR"), 0);
        // Every rate is divided by EUR's old rate 0.95: USD gives 1/0.95 = 1.05263158 and JPY
        // gives 155/0.95 = 163.1578947. With a 1e-9 tolerance, the stored values are expected at
        // eight significant digits, 1.0526316 and 163.15789.
        assertEquals(1.0526316, rate("USD"), 1e-9);
        assertEquals(163.15789, rate("JPY"), 1e-9);
        waitUntil(() -> "EUR Euro -".equals(row(list, 0)));
        assertEquals(list.getString(R.string.message_currency_set_as_default_completed, "EUR"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebasingWithoutTheServerTakesTheNewDefaultsBundledRatesAndNamesThem() throws Exception {
        insertCurrency("USD", "US Dollar", true, 1.0);
        insertCurrency("GBP", "British Pound", false, 0.79);
        // Called directly rather than through the UI; with no server running, the new rates come
        // from the bundled data, and the codes that received them are listed under DEFAULT_RATES.
        android.os.Bundle result = ExchangeRate.setBaseCurrency(RuntimeEnvironment.getApplication(), this.db, "GBP");
        assertEquals(2, result.getInt("EFFECTS"));
        assertEquals("[USD]", String.valueOf(result.getSerializable("DEFAULT_RATES")));
        assertTrue(isBase("GBP"));
        assertFalse(isBase("USD"));
        // USD gets the bundled rate, not 1/0.79 = 1.2658228, which would miss the 1e-9 tolerance.
        assertEquals(1.265823, rate("USD"), 1e-9);
        // a code that is not there changes nothing
        assertEquals(0, ExchangeRate.setBaseCurrency(RuntimeEnvironment.getApplication(), this.db, "CHF").getInt("EFFECTS"));
        assertTrue(isBase("GBP"));
    }

    @Test
    public void deleteRemovesACurrencyButTheDefaultRefuses() throws Exception {
        insertCurrency("USD", "US Dollar", true, 1.0);
        insertCurrency("EUR", "Euro", false, 0.9);
        Activity list = openList();
        // Position 0 is USD, the default; the app only toasts a refusal and the row keeps its
        // rate.
        option(list, 0, R.string.option_currency_delete);
        assertEquals(list.getString(R.string.message_currency_can_not_delete_default), ShadowToast.getTextOfLatestToast());
        assertEquals(1.0, rate("USD"), 0);

        // For EUR a confirmation comes up, and its positive button deletes the row once the main
        // looper runs.
        option(list, 1, R.string.option_currency_delete).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(rate("EUR"));
        waitUntil(() -> rows(list).getCount() == 1);
    }

    @Test
    public void atStartWithNoDefaultTheAppAsksForOne() throws Exception {
        // The currency table is empty, so MainActivity asks for a default on start; the prompt can
        // come after background work, which is why waitForDialog polls for it.
        Activity menu = Launch.start(MainActivity.class, new Intent());
        AlertDialog prompt = waitForDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's items are ExchangeRate objects, so JPY is found by its code rather than by
        // a fixed position.
        shadowOf(picker).clickOnItem(indexOf(picker.getListView().getAdapter(), "JPY"));
        waitUntil(() -> rate("JPY") != null);
        assertTrue(isBase("JPY"));
        assertEquals(1.0, rate("JPY"), 0);
        waitUntil(() -> menu.getString(R.string.message_currency_set_as_default_completed, "JPY")
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void atStartSpendsWithoutACurrencyAreOfferedOne() throws Exception {
        this.server = StandInServer.start(new File("stubs/data"));
        insertCurrency("USD", "US Dollar", true, 1.0);
        // The spend row is given no currency value, and that is what makes the app offer one at
        // start.
        ContentValues spend = new ContentValues();
        spend.put("_id", "s1");
        spend.put("category", "c");
        spend.put("item", "bread");
        spend.put("date", 0L);
        spend.put("amount", 3.0);
        spend.put("note", "");
        spend.put("modify_ts", 0L);
        this.db.insertOrThrow("spend", null, spend);

        Launch.start(MainActivity.class, new Intent());
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(indexOf(chooser.getListView().getAdapter(), "EUR"));
        // Picking EUR brings up a further dialog, and its positive button applies the choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The spend gets EUR, and EUR is added with the server's 0.95 while USD stays the default.
        waitUntil(() -> "EUR".equals(text("SELECT currency FROM spend WHERE _id='s1'")));
        assertEquals(0.95, rate("EUR"), 1e-9);
        assertTrue(isBase("USD"));
    }

    // --- helpers

    /** Main menu → System → Currencies. */
    private Activity openList() throws Exception {
        Activity main = Launch.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_system).performClick();
        Activity system = Launch.follow(main, 1000);
        ViewGroup table = (ViewGroup) system.findViewById(R.id.system_table);
        // Scans every row of the system table for the button labelled with the system_currencies
        // string and clicks it; the loop goes on after a match.
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup buttons = (ViewGroup) table.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (system.getString(R.string.system_currencies).equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                    buttons.getChildAt(i).performClick();
                }
            }
        }
        Activity list = Launch.follow(system, 1000);
        assertTrue(list instanceof CurrencyListActivity);
        // Waits until the adapter holds as many rows as the currency table, so callers start with
        // a loaded list.
        waitUntil(() -> rows(list).getCount() == count("SELECT COUNT(*) FROM currency"));
        return list;
    }

    /** Taps Add and picks the currency with the given code. */
    private void add(Activity list, String code) {
        list.findViewById(R.id.option_currency_insert).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Assumes the latest dialog is the choice just opened; indexOf fails the test when the
        // code is not offered, for example when it is already listed.
        shadowOf(choice).clickOnItem(indexOf(choice.getListView().getAdapter(), code));
    }

    /** Taps a row and the given option of its menu; returns the dialog that is up afterwards. */
    private AlertDialog option(Activity list, int position, int label) {
        ListView rows = (ListView) list.findViewById(R.id.currency_list_list);
        // Clicking a row opens its option menu; the position is passed as the row id too.
        rows.performItemClick(null, position, position);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (list.getString(label).equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                // Returns whatever AlertDialog was created last, which callers treat as the one
                // the chosen option opened.
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        }
        throw new AssertionError("no option " + list.getString(label));
    }

    /**
     * Items must be ExchangeRate objects and are matched by getCode; a missing code fails the test
     * instead of returning -1.
     */
    private static int indexOf(ListAdapter adapter, String code) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (code.equals(((ExchangeRate) adapter.getItem(i)).getCode())) {
                return i;
            }
        }
        throw new AssertionError("no " + code);
    }

    private static ListAdapter rows(Activity list) {
        return ((ListView) list.findViewById(R.id.currency_list_list)).getAdapter();
    }

    /** What one list row shows: code, name and rate (the star is checked by "-" of the default). */
    private static String row(Activity list, int position) {
        // Builds a fresh row view from the adapter rather than reading the ListView's attached
        // children.
        View view = rows(list).getView(position, null, null);
        return ((TextView) view.findViewById(R.id.currency_list_adapter_code)).getText() + " "
                + ((TextView) view.findViewById(R.id.currency_list_adapter_name)).getText() + " "
                + ((TextView) view.findViewById(R.id.currency_list_adapter_rate)).getText();
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Requires the dialog to be showing and not just created.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Polls up to 300 times. Each round advances the main looper's clock by 50 ms and runs due
     * tasks, then sleeps 50 ms of real time so background threads can progress; after about 15 s
     * of sleeping it fails.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int waited = 0; waited < 15000; waited += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }


    /**
     * Writes a currency row straight into the table, storing base as 1 or 0 and modify_ts as 0.
     */
    private void insertCurrency(String code, String name, boolean base, double rate) {
        ContentValues values = new ContentValues();
        values.put("_id", code);
        values.put("name", name);
        values.put("base", base ? 1 : 0);
        values.put("rate", rate);
        values.put("modify_ts", 0L);
        this.db.insertOrThrow("currency", null, values);
    }

    /**
     * Null when no row has the code, which the tests use to see that a currency is not yet added
     * or has been deleted.
     */
    private Double rate(String code) {
        Cursor c = this.db.rawQuery("SELECT rate FROM currency WHERE _id=?", new String[] {code});
        try {
            return c.moveToNext() ? c.getDouble(0) : null;
        } finally {
            c.close();
        }
    }

    private boolean isBase(String code) {
        // True only when exactly one row with this code has base>0; the code is placed into the
        // SQL text as given.
        return count("SELECT COUNT(*) FROM currency WHERE base>0 AND _id='" + code + "'") == 1;
    }

    private int count(String sql) {
        // Used only with COUNT queries, which always return one row, so text never yields null
        // here.
        return Integer.parseInt(text(sql));
    }

    /**
     * Returns the first column of the first row as a string, or null when there are no rows; the
     * cursor is closed either way.
     */
    private String text(String sql) {
        Cursor c = this.db.rawQuery(sql, null);
        try {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
