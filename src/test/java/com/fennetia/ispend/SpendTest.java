package com.fennetia.ispend;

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

    private SQLiteDatabase db;

    @Before
    public void currencies() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase();
        currency("USD", 1, 1.0);
        currency("EUR", 0, 0.5);
    }

    @After
    public void close() {
        db.close();
    }

    private void currency(String code, int base, double rate) {
        ContentValues values = new ContentValues();
        values.put("_id", code);
        values.put("name", code);
        values.put("base", base);
        values.put("rate", rate);
        values.put("modify_ts", 0L);
        db.insertOrThrow("currency", null, values);
    }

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
        return db.compileStatement("SELECT COUNT(*) FROM spend" + (where != null ? " WHERE " + where : "")).simpleQueryForLong();
    }

    /** Lets the list's loader thread finish and its messages reach the screen. */
    static void settle() throws InterruptedException {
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
        ListView list = list(screen);
        List<String> result = new ArrayList<String>();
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
            if (row.findViewById(R.id.spend_list_header_total_amount) != null) {
                result.add(((TextView) row.findViewById(R.id.spend_list_header_total_symbol)).getText() + " "
                        + ((TextView) row.findViewById(R.id.spend_list_header_total_amount)).getText());
            }
        }
        return result;
    }

    static Activity spendList() throws Exception {
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_spend_list).performClick();
        Activity screen = Launch.follow(menu, 1000);
        settle();
        return screen;
    }

    /** Clicks a row of the list and picks an option of its menu. */
    static void rowOption(Activity screen, int row, int option) {
        ListView list = list(screen);
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AlertDialog menu = latest();
        menu.getListView().performItemClick(null, option, option);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen the given one opened for a result, and returns it. */
    static Activity opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Launch.start(next.getComponent().getClassName().endsWith("SpendActivity") ? SpendActivity.class
                : QueryFilterActivity.class, next);
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    static void back(Activity from, Activity to, int requestCode) throws Exception {
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        settle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Fills the spend form through its prompts: first category group, item, amount keys, note. */
    static void fill(Activity spend, String item, String amountKeys, String note) {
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

        Activity other = Launch.start(SpendActivity.class, new Intent());
        fill(other, "Milk", "3", "");
        other.findViewById(R.id.option_cancel).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertEquals(1, (int) db.compileStatement("SELECT COUNT(*) FROM spend").simpleQueryForLong());
    }

    @Test
    public void theSpendListShowsThePeriodsSpendsWithTotalsPerCurrency() throws Exception {
        long today = MiscUtils.today().getTime();
        spend("a", "food", "Bread", today, "USD", 2.5);
        spend("b", "home", "Lamp", today - 60000, "EUR", 10);
        spend("c", "food", "Old", today - 400L * 24 * 3600 * 1000, "USD", 7);
        Activity screen = spendList();
        assertEquals(Arrays.asList("Bread $ 2.5", "Lamp \u20ac 10"), rows(screen));
        assertEquals(Arrays.asList("\u20ac 10", "$ 2.5", "$ 22.5"), totals(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.spend_list_no_item).getVisibility());
    }
}
