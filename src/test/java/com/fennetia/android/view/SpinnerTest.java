/*
 * Robolectric tests exercise widgets that make their choice through a dialog: a list spinner with
 * a click interceptor, a spinner hosting any picker view, and two expandable-list spinners. They
 * also cover a password keypad and a text dialog that suggests values read from a database column.
 * latestDialog idles the main looper before fetching the newest dialog, so dialogs shown through
 * posted work are found. find walks the view tree to reach widgets without knowing their layout.
 * The TextPicker and Categories fixtures stand in for real pickers and adapters. pickThroughDialog
 * runs the same steps against both expandable spinner classes, so they must behave alike.
 */
package com.fennetia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpinnerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        // The shadow returns null when no dialog has been shown in the current test.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Searches depth first in child order, root included. It returns the first view of the type,
     * or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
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

    @Test
    public void cancelableSpinnerPicksFromItsListDialogUnlessVetoedOrCancelled() {
        CancelableSpinner spinner = new CancelableSpinner(activity);
        assertTrue(spinner.performClick());
        // The click is still reported as handled even with no adapter, but no dialog appears.
        assertNull(latestDialog());

        spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                new String[] {"a", "b", "c"}));
        // seen records every row index the interceptor is asked about.
        final List<Integer> seen = new ArrayList<Integer>();
        spinner.setClickInterceptor(new SpinnerClickInterceptor() {
            @Override
            public boolean handleClick(CancelableSpinner widget, DialogInterface dialog, int which) {
                seen.add(which);
                // Returning true for the last row, index 2, is expected to veto that pick: the
                // selection stays as it was and the dialog stays open.
                return which == widget.getCount() - 1;
            }
        });

        spinner.performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, dialog.getListView().getCount());
        // The dialog opens with the current selection, row 0, already checked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("b", spinner.getSelectedItem());
        assertFalse(dialog.isShowing());

        spinner.performClick();
        dialog = latestDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        // The interceptor is consulted for the accepted pick of row 1 as well as the vetoed pick
        // of row 2.
        assertEquals(Arrays.asList(1, 2), seen);
        assertEquals(1, spinner.getSelectedItemPosition());
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Cancelling the open dialog closes it and leaves the selection at row 1.
        assertEquals(1, spinner.getSelectedItemPosition());
    }

    /** A picker whose "wheel" is an EditText holding the value. */
    private static final class TextPicker implements CustomSpinnerItemProvider {
        final EditText wheel;

        TextPicker(Context context) {
            wheel = new EditText(context);
        }

        @Override
        public View createView(Object selectedItem, View convertView, ViewGroup parent) {
            // createView renders the selected value as text, and this is what the spinner shows as
            // its selected view.
            TextView view = new TextView(parent.getContext());
            view.setText(String.valueOf(selectedItem));
            return view;
        }

        @Override
        public View getEmptyView() {
            // The dialog hosts this EditText itself as its content, so edits to wheel are edits in
            // the dialog.
            return wheel;
        }

        @Override
        public void setSelected(Object selected) {
            // A null selection shows as an empty field.
            wheel.setText(selected == null ? "" : selected.toString());
        }

        @Override
        public Object getSelected() {
            // The value handed back on confirm is simply the text in the field.
            return wheel.getText().toString();
        }
    }

    @Test
    public void customSpinnerKeepsTheConfirmedValueAndIgnoresCancelledEdits() {
        CustomSpinner spinner = new CustomSpinner(activity);
        activity.setContentView(spinner);
        TextPicker picker = new TextPicker(activity);
        spinner.setPicker(picker);
        spinner.setValue("03-15");
        assertEquals("03-15", spinner.getSelectedItem());

        spinner.performClick();
        AlertDialog dialog = latestDialog();
        // The dialog's content should contain the picker's own EditText instance.
        assertSame(picker.wheel, find(dialog.getWindow().getDecorView(), EditText.class));
        picker.wheel.setText("04-01");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A cancelled edit is expected to leave the confirmed value untouched.
        assertEquals("03-15", spinner.getSelectedItem());

        spinner.performClick();
        // Reopening loads the confirmed value back into the wheel, which overwrites the cancelled
        // "04-01".
        assertEquals("03-15", picker.wheel.getText().toString());
        picker.wheel.setText("05-02");
        // The dialog from the first open is clicked again, so the spinner is expected to reuse one
        // dialog across opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("05-02", spinner.getSelectedItem());
        assertEquals("05-02", ((TextView) spinner.getSelectedView()).getText().toString());
    }

    /** Groups g0.. with two children each; groups listed in locked cannot be picked. */
    private static final class Categories extends BaseExpandableListAdapter implements ExpandableSpinnerAdapter {
        /**
         * The list is mutable so tests can remove or clear groups and then notify the spinner.
         */
        final List<String> groups = new ArrayList<String>(Arrays.asList("g0", "g1", "g2"));
        /**
         * Groups added here refuse selection of the group and of its children. The lock is read
         * when a row is clicked.
         */
        final Set<Integer> locked = new HashSet<Integer>();

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int group) {
            return 2;
        }

        @Override
        public Object getGroup(int group) {
            return groups.get(group);
        }

        @Override
        public Object getChild(int group, int child) {
            return groups.get(group) + "c" + child;
        }

        @Override
        public long getGroupId(int group) {
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            // Child ids repeat across groups, which is consistent with hasStableIds returning
            // false.
            return child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
            return text(parent, getGroup(group));
        }

        @Override
        public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
            return text(parent, getChild(group, child));
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return !locked.contains(group);
        }

        @Override
        public View createHeaderView(Object item, View convertView, ViewGroup parent) {
            return text(parent, item);
        }

        @Override
        public boolean isGroupSelectable(int group) {
            return !locked.contains(group);
        }

        private static TextView text(ViewGroup parent, Object item) {
            TextView view = new TextView(parent.getContext());
            view.setText(String.valueOf(item));
            return view;
        }
    }

    private static ExpandableListView laidOutList(AlertDialog dialog) {
        // Measuring and laying out at a fixed 480 by 2000 makes the list create its rows, so the
        // rows can be reached with getChildAt.
        ExpandableListView list = find(dialog.getWindow().getDecorView(), ExpandableListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** A locked group row does nothing; a free one is picked; g0's toggle opens it for a child pick. */
    private static void pickThroughDialog(ExpandableSpinner spinner, Categories categories) {
        spinner.performClick();
        AlertDialog dialog = latestDialog();
        ExpandableListView list = laidOutList(dialog);
        // Both spinner classes are expected to use the toggled list in their dialogs.
        assertTrue(list instanceof ToggledExpandableListView);

        categories.locked.add(2);
        // With every group collapsed, flat position 2 is g2, which was locked only after the
        // dialog was built.
        list.performItemClick(null, 2, 2);
        assertTrue(dialog.isShowing());
        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("g1", spinner.getSelectedItem());
        // A child position of -1 means the group itself is selected.
        assertEquals(-1, spinner.getChildPosition());

        spinner.performClick();
        assertTrue(dialog.isShowing());
        ((ExpandableGroupView) list.getChildAt(0)).getToggleButton().performClick();
        assertTrue(list.isGroupExpanded(0));
        assertTrue(dialog.isShowing());
        assertEquals("g1", spinner.getSelectedItem());
        // Expanding g0 shifts the rows, so the flat position of g0c1 is computed rather than
        // hard-coded. Here it is 2.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        assertFalse(dialog.isShowing());
        assertEquals("g0c1", spinner.getSelectedItem());
        assertEquals(0, spinner.getGroupPosition());
        assertEquals(1, spinner.getChildPosition());

        spinner.performClick();
        // The expansion made before the pick is still there on the next open.
        assertTrue(list.isGroupExpanded(0));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("g0c1", spinner.getSelectedItem());
    }

    @Test
    public void expandableSpinnerSelectsGroupsAndChildrenFromItsDialog() {
        ExpandableSpinner spinner = new ExpandableSpinner(activity);
        activity.setContentView(spinner);
        Categories categories = new Categories();
        spinner.setExpandableAdapter(categories);
        // Setting an adapter selects the first group right away.
        assertEquals("g0", spinner.getSelectedItem());
        pickThroughDialog(spinner, categories);
    }

    @Test
    public void toggledExpandableSpinnerSelectsGroupsAndChildrenFromItsDialog() {
        ToggledExpandableSpinner spinner = new ToggledExpandableSpinner(activity);
        activity.setContentView(spinner);
        Categories categories = new Categories();
        spinner.setExpandableAdapter(categories);
        assertEquals("g0", spinner.getSelectedItem());
        pickThroughDialog(spinner, categories);
    }

    @Test
    public void expandableSpinnerDropsAStaleSelectionWhenTheListChanges() {
        ExpandableSpinner spinner = new ExpandableSpinner(activity);
        activity.setContentView(spinner);
        Categories categories = new Categories();
        spinner.setExpandableAdapter(categories);

        // A child is selected explicitly so the test can check how a later data change treats it.
        spinner.setGroupAndChildSelection(2, 1);
        assertEquals("g2c1", spinner.getSelectedItem());
        categories.groups.remove(2);
        categories.notifyDataSetChanged();
        // Group index 2 no longer exists. The selection is expected to move to group 1 and drop
        // the child.
        assertEquals(1, spinner.getGroupPosition());
        assertEquals(-1, spinner.getChildPosition());
        assertEquals("g1", spinner.getSelectedItem());

        categories.groups.clear();
        categories.notifyDataSetChanged();
        assertEquals(-1, spinner.getGroupPosition());
        // An empty list leaves no selection, with group -1 and a null item.
        assertNull(spinner.getSelectedItem());
        categories.groups.add("fresh");
        categories.notifyDataSetChanged();
        // The first group to appear after the list was empty becomes the selection.
        assertEquals("fresh", spinner.getSelectedItem());
        categories.notifyDataSetInvalidated();
        // Invalidation clears the selection even though the data itself still holds a group.
        assertNull(spinner.getSelectedItem());

        spinner.setGroupAndChildSelection(0, -1);
        spinner.setExpandableAdapter(null);
        assertNull(spinner.getSelectedItem());
        assertEquals(-1, spinner.getGroupPosition());
        // The old adapter's change is expected to have no effect once the spinner has dropped it.
        categories.notifyDataSetChanged();
        assertEquals(-1, spinner.getGroupPosition());
        spinner.performClick();
        // Without an adapter, a click opens no dialog.
        assertNull(latestDialog());
    }

    @Test
    public void passwordViewEditsTheEntryFromItsKeypad() {
        PasswordView view = new PasswordView(activity);
        KeyboardView keypad = find(view, KeyboardView.class);
        Set<Integer> codes = new HashSet<Integer>();
        // Each key's first code is collected, so the test can check for the digits, delete (-5)
        // and cancel (-3).
        for (Keyboard.Key key : keypad.getKeyboard().getKeys()) {
            codes.add(key.codes[0]);
        }
        for (int code : new int[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', -5, -3}) {
            assertTrue("key " + code, codes.contains(code));
        }

        // forwarded records each key code the view passes on to its listener, in order.
        final List<Integer> forwarded = new ArrayList<Integer>();
        view.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                forwarded.add(primaryCode);
            }
            public void onPress(int primaryCode) { }
            public void onRelease(int primaryCode) { }
            public void onText(CharSequence text) { }
            public void swipeLeft() { }
            public void swipeRight() { }
            public void swipeDown() { }
            public void swipeUp() { }
        });
        view.setPassword("12");
        view.onKey('3', new int[] {'3'});
        // -4 is Keyboard.KEYCODE_DONE. It is passed on but leaves the password unchanged.
        view.onKey(-4, new int[] {-4});
        assertEquals("123", view.getPassword());
        view.onKey(-5, new int[] {-5});
        assertEquals("12", view.getPassword());
        view.onKey(-3, new int[] {-3});
        assertEquals("", view.getPassword());
        // A delete on an empty password changes nothing.
        view.onKey(-5, new int[] {-5});
        assertEquals("", view.getPassword());
        // Every key is passed on, including the delete that had no effect.
        assertEquals(Arrays.asList((int) '3', -4, -5, -3, -5), forwarded);

        view.setPassword("99");
        view.setMessage("Wrong password");
        // initialize is expected to clear both the password and the message set just before it.
        view.initialize();
        assertEquals("", view.getPassword());
        assertEquals("", ((TextView) find(view, TextView.class)).getText().toString());
    }

    @Test
    public void textInputDialogSuggestsDistinctTrimmedValuesByFrequency() {
        // Passing null to create gives an in-memory database that lasts until it is closed.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE spend (note TEXT)");
        // The notes include padded duplicates and an all-blank row, to check trimming and
        // dropping.
        for (String note : new String[] {"Coffee", "Eggs", "Tea", " Coffee ", "Tea", "   ", "  Bread", "Apple", "Tea "}) {
            database.execSQL("INSERT INTO spend (note) VALUES (?)", new Object[] {note});
        }

        // After trimming, the counts are Tea 3, Coffee 2 and one each for Eggs, Bread and Apple,
        // with the blank row gone. The limit of 4 keeps Tea and Coffee, then Apple and Bread in
        // alphabetical order among the ties, which drops Eggs.
        TextInputDialog dialog = new TextInputDialog(activity, database, "spend", "note", 4);
        assertEquals(4, dialog.suggestions.getCount());
        assertEquals("Tea", dialog.suggestions.getItem(0));
        assertEquals("Coffee", dialog.suggestions.getItem(1));
        assertEquals("Apple", dialog.suggestions.getItem(2));
        assertEquals("Bread", dialog.suggestions.getItem(3));

        dialog.promptWithText("Note", "typed", null);
        assertTrue(dialog.isShowing());
        assertEquals("typed", dialog.getText3());
        EditText edit = dialog.editText;
        // Index 2 of getCompoundDrawables is the right-hand drawable. It is shown only when there
        // are suggestions.
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.layout(0, 0, 400, 60);
        long now = SystemClock.uptimeMillis();
        // x = 395 in a field 400 wide lands on the right-hand drawable. The touch is consumed and
        // opens a separate list dialog of suggestions.
        assertTrue(dialog.onTouch(edit, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 30, 0)));
        AlertDialog menu = latestDialog();
        assertTrue(menu != dialog && menu.isShowing());
        shadowOf(menu).clickOnItem(1);
        assertFalse(menu.isShowing());
        assertTrue(dialog.isShowing());
        // Picking row 1 puts Coffee in the field and closes only the suggestion list.
        assertEquals("Coffee", dialog.getText3());

        TextInputDialog plain = new TextInputDialog(activity, database);
        plain.promptWithText("Note", null, null);
        assertEquals("", plain.getText3());
        // Without a table there are no suggestions, so there is no right-hand drawable. A null
        // initial text shows as empty.
        assertNull(plain.editText.getCompoundDrawables()[2]);
        database.close();
    }
}
