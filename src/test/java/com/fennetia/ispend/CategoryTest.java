/*
 * Robolectric tests for category management: the category tree screen, its option dialogs, the
 * edit screen and the category chooser. They also check that category changes reach new spends and
 * the statistics screen. Tests drive the screens through clicks and dialog options, then check the
 * category table directly and the icon files under the data directory's category folder. The tree
 * loads on a CategoryListLoaderThread whose results are posted to the main looper, so every action
 * that reloads it is followed by settle() before the tree is read. Default categories such as
 * food, home and leisure, with their icons, are assumed present after the database opens.
 */
package com.fennetia.ispend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennetia.android.view.ExpandableAdapterWrapper;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.view.CategoryActivity;
import com.fennetia.ispend.view.CategoryChooser;
import com.fennetia.ispend.view.CategoryListActivity;
import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.SpendActivity;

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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Opened before each test and closed after it; the screens and the direct queries here share
     * the same database.
     */
    private DatabaseHelper db;
    /**
     * Folder of category icons, one <id>.png per category.
     */
    private File categoryDir;

    @Before
    public void openDatabase() {
        this.db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        this.db.getDatabase();
        this.categoryDir = new File(DatabaseHelper.getDataDirectory(RuntimeEnvironment.getApplication()), "category");
    }

    @After
    public void closeDatabase() {
        this.db.close();
    }

    // ---- jobs ----

    @Test
    public void theTreeShowsCategoriesWithTheirSubcategoriesAndAPlaceholderForAMissingParent() throws Exception {
        // snack sits under food. lost names a parent ghost that has no row, so the tree needs a
        // placeholder for ghost.
        insert("snack", "food", "Snacks", "888888");
        insert("lost", "ghost", "Orphan", "888888");
        // One spend on food makes it the busiest category.
        spend("food");
        CategoryListActivity list = openList();

        ExpandableListAdapter tree = tree(list);
        BackupRecord first = (BackupRecord) tree.getGroup(0);
        assertEquals("food", first.getTitle());                      // the busiest first
        assertEquals("Snacks", ((BackupRecord) tree.getChild(0, 0)).getMimeType());
        // A placeholder group is the bare id string, listed last.
        assertEquals("ghost", tree.getGroup(tree.getGroupCount() - 1));
        View row = tree.getGroupView(0, false, null, null);
        assertEquals("Food", text(row, R.id.category_list_adapter_group_name));

        // the placeholder offers "create", which opens the category screen for that id
        clickGroup(list, tree.getGroupCount() - 1);
        clickItem(0);
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), create.getComponent().getClassName());
        // MODE 1 is the create mode; the edit test shows MODE 2 for edit.
        assertEquals(1, create.getIntExtra("MODE", 0));
        assertEquals("ghost", ((BackupRecord) create.getSerializableExtra("CATEGORY")).getTitle());

        list.findViewById(R.id.option_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void anEmptyTableShowsTheEmptyView() throws Exception {
        // With every category deleted, the list shows its empty view and hides retry.
        this.db.getDatabase().delete("category", null, null);
        CategoryListActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.category_list_no_item).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.category_list_retry).getVisibility());
    }

    @Test
    public void addingACategoryStoresTheRowAndTheChosenIcon() throws Exception {
        CategoryListActivity list = openList();
        list.findViewById(R.id.option_category_insert).performClick();
        Intent insert = shadowOf(list).getNextStartedActivity();
        // Robolectric only records the started intent, so the edit screen is started here from
        // that intent.
        CategoryActivity screen = (CategoryActivity) Launch.start(CategoryActivity.class, insert);

        ((EditText) screen.findViewById(R.id.category_id)).setText("pets");
        ((EditText) screen.findViewById(R.id.category_name)).setText("Pets");
        ((EditText) screen.findViewById(R.id.category_tag)).setText("00AA00");
        screen.findViewById(R.id.category_tag).performClick();          // colour picker, OK keeps it
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.category_note).performClick();         // note prompt
        type("for the cat");
        // The icon is picked from the chooser by file name.
        chooseIcon(screen, "leisure.png");
        screen.findViewById(R.id.option_save).performClick();
        ShadowLooper.idleMainLooper();

        // The row is [parent, name, tag, note]; a new top-level category has a NULL parent.
        assertEquals("[null, Pets, 00AA00, for the cat]", row("pets").toString());
        android.graphics.Bitmap icon = android.graphics.BitmapFactory.decodeFile(new File(this.categoryDir, "pets.png").getPath());
        assertEquals("64x64", icon.getWidth() + "x" + icon.getHeight());   // the 48x48 icon in the 64dp box
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Hands the edit screen's result back to the list, which reloads its tree.
        shadowOf(list).receiveResult(insert, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        settle();
        assertTrue(groupIds(list).contains("pets"));
    }

    @Test
    public void anIdAlreadyTakenIsRefusedAndTheScreenStaysOpen() throws Exception {
        // Create mode with an empty record, the same as the list's insert button.
        Intent insert = new Intent().putExtra("MODE", 1).putExtra("CATEGORY", new BackupRecord());
        CategoryActivity screen = (CategoryActivity) Launch.start(CategoryActivity.class, insert);
        ((EditText) screen.findViewById(R.id.category_id)).setText("food");
        ((EditText) screen.findViewById(R.id.category_name)).setText("Other food");
        screen.findViewById(R.id.option_save).performClick();

        // The id food already exists, so saving shows a failure toast and leaves the stored name
        // unchanged.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.message_operation_failed)));
        assertEquals("Food", row("food").get(1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editingACategoryUpdatesItsRowAndKeepsItsIcon() throws Exception {
        CategoryListActivity list = openList();
        int food = groupIds(list).indexOf("food");
        clickGroup(list, food);
        // Option 0 on an existing category opens it in edit mode.
        clickItem(0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("MODE", 0));
        CategoryActivity screen = (CategoryActivity) Launch.start(CategoryActivity.class, edit);
        assertEquals("Food", ((EditText) screen.findViewById(R.id.category_name)).getText().toString());
        // The id cannot be changed while editing.
        assertFalse(screen.findViewById(R.id.category_id).isEnabled());

        ((EditText) screen.findViewById(R.id.category_name)).setText("Meals");
        screen.findViewById(R.id.option_save).performClick();

        assertEquals("Meals", row("food").get(1));
        // Saving without choosing an icon leaves food.png in place.
        assertTrue(new File(this.categoryDir, "food.png").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aCategoryWithoutChildrenIsDeletedWithItsIconAndOneWithChildrenIsKept() throws Exception {
        insert("snack", "food", "Snacks", "888888");
        CategoryListActivity list = openList();

        clickGroup(list, groupIds(list).indexOf("food"));
        // Option 1 is delete. food now has the child snack, so it is refused with a toast and no
        // confirmation.
        clickItem(1);
        assertEquals(list.getString(R.string.message_category_is_not_empty_can_not_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("_id='food'"));

        clickGroup(list, groupIds(list).indexOf("home"));
        // home has no children, so delete asks first and then removes both the row and home.png.
        clickItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, count("_id='home'"));
        assertFalse(new File(this.categoryDir, "home.png").exists());
        assertFalse(groupIds(list).contains("home"));
    }

    @Test
    public void aSubcategoryIsAddedUnderTheCategoryWithTheTypedName() throws Exception {
        CategoryListActivity list = openList();
        clickGroup(list, groupIds(list).indexOf("home"));
        // Option 2 asks for a name and adds a subcategory under this category.
        clickItem(2);
        type("Rent");
        settle();
        // The new row gets parent home and tag 888888, the tag the query expects for a new
        // subcategory.
        assertEquals(1, count("parent='home' AND name='Rent' AND tag='888888'"));
        int home = groupIds(list).indexOf("home");
        assertEquals("Rent", ((BackupRecord) tree(list).getChild(home, 0)).getMimeType());
    }

    @Test
    public void aCategoryBecomesASubcategoryOfTheChosenOneAndTheChooserNeverOffersTheCategoryItself() throws Exception {
        CategoryListActivity list = openList();
        clickGroup(list, groupIds(list).indexOf("home"));
        // Option 3 opens a chooser of categories that can become the parent.
        clickItem(3);
        ListView chooser = chooserList();
        assertFalse(chooserIds(chooser).contains("home"));
        // The negative button closes the first chooser without changes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // a second category opened after the first: the chooser leaves out this one
        clickGroup(list, groupIds(list).indexOf("leisure"));
        clickItem(3);
        chooser = chooserList();
        List<String> offered = chooserIds(chooser);
        assertFalse(offered.contains("leisure"));
        assertTrue(offered.contains("home"));
        chooser.performItemClick(null, offered.indexOf("home"), 0);
        settle();
        // leisure's parent is now home, and leisure no longer appears as a group.
        assertEquals("home", row("leisure").get(0));
        assertFalse(groupIds(list).contains("leisure"));
    }

    @Test
    public void theOlderChooserListsWhatItsQueryAndEachResetSelect() throws Exception {
        CategoryListActivity list = openList();
        // Built directly with a selection and arguments as in a database query; this query matches
        // only home.
        CategoryChooser chooser = new CategoryChooser(list, this.db, "_id=?", new String[] {"home"}, null, null, null);
        assertEquals("home", ((BackupRecord) chooser.getItem(0)).getTitle());
        // Asking past the last item gives null.
        assertNull(chooser.getItem(1));
        // reset runs a new query, here two ids in descending id order.
        chooser.reset("_id IN (?, ?)", new String[] {"home", "leisure"}, null, null, "_id DESC");
        assertEquals("leisure", ((BackupRecord) chooser.getItem(0)).getTitle());
        assertEquals("home", ((BackupRecord) chooser.getItem(1)).getTitle());
    }

    @Test
    public void closingTheListEndsItsIconLoaderThread() throws Exception {
        // Loader threads already running, perhaps from earlier tests, are subtracted below so only
        // this list's threads are checked.
        Set<Thread> before = iconLoaders();
        CategoryListActivity list = openList();
        tree(list).getGroupView(0, false, null, null);      // an icon not yet cached starts the loader
        Set<Thread> started = iconLoaders();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        // Destroying the list must end every loader thread it started, each within 5000 ms.
        new Instrumentation().callActivityOnDestroy(list);
        for (Thread loader : started) {
            loader.join(5000);
            assertFalse(loader.isAlive());
        }
    }

    @Test
    public void aSubcategoryIsRenamedMovedMadeACategoryAndDeleted() throws Exception {
        insert("snack", "food", "Snacks", "888888");
        CategoryListActivity list = openList();

        // A child's option 0 asks for a new name.
        clickChild(list, "food", 0);
        clickItem(0);
        type("Sweets");
        settle();
        assertEquals("Sweets", row("snack").get(1));

        clickChild(list, "food", 0);
        // A child's option 2 opens a chooser for a new parent.
        clickItem(2);
        ListView chooser = chooserList();
        List<String> offered = chooserIds(chooser);
        assertFalse(offered.contains("food"));                       // not its own parent again
        chooser.performItemClick(null, offered.indexOf("home"), 0);
        settle();
        assertEquals("home", row("snack").get(0));

        clickChild(list, "home", 0);
        // A child's option 3, once confirmed, clears the parent and so turns snack back into a
        // group.
        clickItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(row("snack").get(0));
        assertTrue(groupIds(list).contains("snack"));

        // tea is food's only child now that snack has moved away; its icon is an empty file.
        insert("tea", "food", "Tea", "888888");
        new File(this.categoryDir, "tea.png").createNewFile();
        // Retry reloads the tree, so the directly inserted tea shows up.
        list.findViewById(R.id.option_retry).performClick();
        settle();
        clickChild(list, "food", 0);
        // A child's option 1, once confirmed, deletes the row and its icon.
        clickItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, count("_id='tea'"));
        assertFalse(new File(this.categoryDir, "tea.png").exists());
    }

    @Test
    public void newAndRenamedCategoriesShowOnNewSpendAndInTheStatistics() throws Exception {
        CategoryListActivity list = openList();
        clickGroup(list, groupIds(list).indexOf("home"));
        clickItem(2);
        type("Rent");
        settle();
        clickGroup(list, groupIds(list).indexOf("home"));
        clickItem(0);
        // home is renamed to Housing so the spend screen and statistics must show the new name.
        CategoryActivity edit = (CategoryActivity) Launch.start(CategoryActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.category_name)).setText("Housing");
        edit.findViewById(R.id.option_save).performClick();

        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_new_spend).performClick();
        Activity spend = Launch.follow(menu, 1000);
        assertTrue(spend instanceof SpendActivity);
        SpendTest.fill(spend, "May", "500", "");
        spend.findViewById(R.id.spend_category).performClick();
        // The category field opens a dialog holding an expandable list of groups and children.
        ExpandableListView groups = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ExpandableListView.class).get(0);
        ExpandableListAdapter choices = groups.getExpandableListAdapter();
        int home = -1;
        for (int i = 0; i < choices.getGroupCount(); i++) {
            // Groups are matched by record title, since a group can also be something other than a
            // record.
            if (choices.getGroup(i) instanceof BackupRecord && "home".equals(((BackupRecord) choices.getGroup(i)).getTitle())) {
                home = i;
            }
        }
        groups.expandGroup(home);
        // A child has a flat list position only while its group is expanded, hence expandGroup
        // first; child 0 is Rent, home's only child.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(home, 0)), 0);
        ShadowLooper.idleMainLooper();
        View header = spend.findViewById(R.id.spend_category);
        assertEquals("Housing", text(header, R.id.category_spinner_adapter_group));
        // The chosen child is shown in brackets next to the group name.
        assertEquals("[Rent]", text(header, R.id.category_spinner_adapter_child));
        spend.findViewById(R.id.option_save).performClick();

        menu.findViewById(R.id.main_statistics).performClick();
        Activity stats = Launch.follow(menu, 1000);
        ListView rows = (ListView) stats.findViewById(R.id.statistics_list);
        // Statistics load in the background; this polls every 20 ms, at most 100 times, until rows
        // appear beyond the header views.
        for (int i = 0; i < 100 && rows.getAdapter().getCount() == rows.getHeaderViewsCount(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("Housing", text(row, R.id.statistics_adapter_category));
        // The first data row is the Housing category, with the one spend just saved.
        assertEquals("1", text(row, R.id.statistics_adapter_count));
    }

    // ---- helpers ----

    /** Main menu → System → Categories. */
    private CategoryListActivity openList() throws Exception {
        Activity menu = Launch.start(MainActivity.class, new Intent());
        menu.findViewById(R.id.main_system).performClick();
        Activity system = Launch.follow(menu, 1000);
        // System screen buttons are matched by label, and the categories button starts the list.
        for (Button button : find(system.findViewById(R.id.system_table), Button.class)) {
            if (button.getText().toString().equals(system.getString(R.string.system_categories))) {
                button.performClick();
            }
        }
        CategoryListActivity list = (CategoryListActivity) Launch.follow(system, 1000);
        // Waits for the first tree load before the list is returned.
        settle();
        return list;
    }

    /** Waits for the tree's loader thread and runs the messages it posted. */
    private static void settle() throws Exception {
        // Found by name because the test never refers to the loader class directly.
        Class<?> loader = Class.forName("com.fennetia.ispend.view.CategoryListLoaderThread");
        // Up to 1000 rounds of 20 ms. If a loader is still alive after that, the method returns
        // without failing.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();          // a dialog button's listener runs here and may start the loader
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only threads of exactly that class count; subclasses do not.
                busy |= thread.isAlive() && thread.getClass() == loader;
            }
            if (!busy) {
                // The loader has ended, so one more idle runs the messages it posted before
                // finishing.
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(20);
        }
    }

    private static Set<Thread> iconLoaders() {
        Set<Thread> loaders = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Icon loaders are recognised by the exact class name.
            if (thread.isAlive() && thread.getClass().getName().equals("com.fennetia.android.view.LoaderThread")) {
                loaders.add(thread);
            }
        }
        return loaders;
    }

    private static ExpandableListAdapter tree(Activity list) {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.category_list_list);
        // The list's adapter wraps another one. The delegate gives the records and placeholders by
        // group and child position.
        return ((ExpandableAdapterWrapper) view.getExpandableListAdapter()).getDelegate();
    }

    private static List<String> groupIds(Activity list) {
        ExpandableListAdapter tree = tree(list);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < tree.getGroupCount(); i++) {
            Object group = tree.getGroup(i);
            // A placeholder group prints as its id, so a missing parent such as ghost appears
            // among the ids.
            ids.add(group instanceof BackupRecord ? ((BackupRecord) group).getTitle() : String.valueOf(group));
        }
        return ids;
    }

    private static void clickGroup(Activity list, int group) {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.category_list_list);
        // The group index becomes a flat list position; clicking there opens that group's option
        // dialog.
        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    private static void clickChild(Activity list, String groupId, int child) {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.category_list_list);
        int group = groupIds(list).indexOf(groupId);
        // Expands first because the child has a flat position only while its group is expanded.
        view.expandGroup(group);
        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
    }

    private static void clickItem(int index) {
        // Picks an option of the latest dialog by position, then runs the main-thread work that
        // option posted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    /** Types into the open text prompt and presses its positive button. */
    private static void type(String text) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Fills the prompt's first EditText.
        find(prompt.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListView chooserList() {
        // Runs pending main-thread work so the chooser dialog and its list exist before they are
        // searched.
        ShadowLooper.idleMainLooper();
        return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class).get(0);
    }

    private static List<String> chooserIds(ListView chooser) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < chooser.getAdapter().getCount(); i++) {
            // Every chooser item is a record whose title is the category id.
            ids.add(((BackupRecord) chooser.getAdapter().getItem(i)).getTitle());
        }
        return ids;
    }

    private static void chooseIcon(CategoryActivity screen, String name) {
        screen.findViewById(R.id.category_image).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ShadowLooper.idleMainLooper();
        for (ImageView icon : find(chooser.getWindow().getDecorView(), ImageView.class)) {
            // Icons in the chooser carry their source File as a tag; the first whose file name
            // matches is clicked.
            if (icon.getTag() instanceof File && ((File) icon.getTag()).getName().equals(name)) {
                icon.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no icon " + name + " in the chooser");
    }

    /**
     * Depth-first list of root and every descendant of the given type, root first.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private void insert(String id, String parent, String name, String tag) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("parent", parent);
        values.put("name", name);
        values.put("tag", tag);
        values.put("note", "");
        // modify_ts is a fixed 1, and insertOrThrow fails on an id already in the table.
        values.put("modify_ts", 1L);
        this.db.getDatabase().insertOrThrow("category", null, values);
    }

    private void spend(String category) {
        ContentValues values = new ContentValues();
        // The fixed id s1 means this helper can be called only once per test.
        values.put("_id", "s1");
        values.put("category", category);
        values.put("item", "bread");
        values.put("date", 0L);
        values.put("amount", 1.0);
        values.put("note", "");
        values.put("modify_ts", 1L);
        this.db.getDatabase().insertOrThrow("spend", null, values);
    }

    /** parent, name, tag, note of a category row. */
    private List<String> row(String id) {
        SQLiteDatabase database = this.db.getDatabase();
        Cursor cursor = database.query("category", new String[] {"parent", "name", "tag", "note"}, "_id=?", new String[] {id}, null, null, null);
        try {
            // A missing id fails the test with its name instead of returning an empty list.
            assertTrue("no category " + id, cursor.moveToFirst());
            List<String> values = new ArrayList<String>();
            // Gives a list such as [null, Pets, 00AA00, for the cat], where SQL NULL becomes Java
            // null.
            for (int i = 0; i < 4; i++) {
                values.add(cursor.getString(i));
            }
            return values;
        } finally {
            cursor.close();
        }
    }

    private int count(String where) {
        // where is pasted into the SQL as written, with string values quoted inside it, e.g.
        // "_id='home'".
        Cursor cursor = this.db.getDatabase().rawQuery("SELECT COUNT(*) FROM category WHERE " + where, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
