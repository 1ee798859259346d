/*
 * Feeds a two-level expandable list of spending categories from SQLite cursors. Groups are the
 * top-level categories, followed by the distinct trimmed parent ids that match no existing
 * category. Children are read lazily, with one cursor per group. A caller fills a CategoryQuery2
 * through applyQuery, which opens fresh cursors with the adapter's current parameters, and then
 * passes it to swapState, which closes every cursor the adapter holds and adopts the new ones.
 * Rows are handed out as BackupRecord objects whose fields carry category columns.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.view.ColoredView;
import com.fennetia.android.view.ManagedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.util.ArrayList;

/**
 * Data provider for item list (Category).
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

    // Empty content
    private static final ManagedCursor EMPTY_CURSOR = new ManagedCursor(null, null);

    private Activity activity;
    private CategoryIconLoader imageLoader;
    private DatabaseHelper databaseHelper;
        
    /**
     * Top-level categories, those whose parent is null or blank. The adapter closes this cursor on
     * the next swapState.
     */
    private ManagedCursor groupCursor;
    /**
     * One trimmed parent id per row, for parents with no matching category. These become groups
     * after all groupCursor rows.
     */
    private ManagedCursor extraGroupCursor;
    /**
     * Child cursor per group position, aligned with the group index. Null means not loaded yet,
     * and the shared EMPTY_CURSOR marks a group already found to have no children.
     */
    private ArrayList cursorCache;

    /**
     * Extra SQL condition that populateQuery ANDs onto the top-level WHERE clause, with
     * selectionArgs bound to its placeholders. Null adds nothing.
     */
    private String filter;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    /**
     * Sorts both the top-level query and every child query.
     */
    private String orderBy;
    
    /**
     * Default constructor.
     */
    public CategoryExpandableAdapter(Activity activity, DatabaseHelper databaseHelper, String orderBy) {
        this.activity = activity;
        this.databaseHelper = databaseHelper;
        this.filter = null;
        this.selectionArgs = null;
        this.groupBy = null;
        this.having = null;
        this.orderBy = orderBy;   
        cursorCache = new ArrayList();
    }

    /**
     * Get activity instance.
     */
    public final Activity getActivity() {
        return activity;
    }
    
    /* ***************************************************************************** */
    /* CATEGORY RELATED */
    /* ***************************************************************************** */
    
    /**
     * Fill given query with the adapter's current parameters and fresh cursors.
     */
    public final CategoryQuery2 applyQuery(CategoryQuery2 query) {
        // Uses the stored parameters, so the rebuilt query repeats the current filter and order.
        // The result takes effect only once it is passed to swapState.
        return populateQuery(query, filter, selectionArgs, groupBy, having, orderBy);
    }
    
    /**
     * Set category icon.
     */
    public final void loadImage(ImageView imageView, Object tagValue) {
        // The loader is created once, sized from the first ImageView's layout params, and reused
        // by every later call whatever that view's size. swapState clears only its cache.
        if (imageLoader == null) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            imageLoader = new CategoryIconLoader(activity, lp.width, lp.height);
        }
        imageLoader.displayImage(imageView, tagValue);
    }
    
    /**
     * Set category icon.
     */
    public final void loadImageSized(ImageView imageView, Object tagValue, int width, int height) {
        // Shares the same lazily created loader as loadImage, so width and height matter only if
        // this is the first icon request.
        if (imageLoader == null) {
            imageLoader = new CategoryIconLoader(activity, width, height);
        }
        imageLoader.displayImage(imageView, tagValue);
    }
    
    /**
     * Apply state and cursors of given query to adapter.
     */
    public final synchronized void swapState(CategoryQuery2 query) {
        // Locks the adapter and then the query, which is the lock populateQuery also takes, so the
        // query's cursors are not replaced while they are being adopted. A null query only
        // invalidates the list.
        if (query != null) {
            synchronized (query) {
                try {
                    // Close existing cursors
                    if (groupCursor != null) {
                        // Old cursors are closed before the new ones are taken. The fields are
                        // nulled so that getGroupCount reads zero if a later step throws.
                        groupCursor.close();
                        groupCursor = null;
                    }
                    if (extraGroupCursor != null) {
                        extraGroupCursor.close();
                        extraGroupCursor = null;
                    }
                    // Child cursors belong to the old group positions, so all are closed and
                    // dropped.
                    for (int i = 0; i < cursorCache.size(); i++) {
                        ManagedCursor cursor = (ManagedCursor) cursorCache.get(i);
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    cursorCache.clear();
                    // Drops the loader's cached icons along with the old data.
                    if (imageLoader != null) {
                        imageLoader.clearCache();
                    }
                    // Apply new cursor and new bindings
                    filter = query.getFilter();
                    selectionArgs = query.getSelectionArgs();
                    groupBy = query.getGroupBy();
                    having = query.getHaving();
                    orderBy = query.getOrderBy();                    
                    // These cursor objects are now shared with the query, and the adapter closes
                    // them itself on the next swap.
                    groupCursor = query.getCursor();
                    extraGroupCursor = query.getExtraCursor();
                    // Pre-fills one null slot per group so children can be loaded by position. For
                    // example, 5 top-level categories and 2 orphan parent ids give 7 slots.
                    for (int i = 0; i < getGroupCount(); i++) {
                        cursorCache.add(null);
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    // On failure the list is invalidated instead of reporting half-updated data as
                    // changed.
                    Log.e("iSpend", e.getMessage(), e);
                    notifyDataSetInvalidated();
                }
            }
        } else {
            notifyDataSetInvalidated();
        }
    }
    
    /**
     * Get cursor of child categories for group at given position (cached).
     */
    private ManagedCursor getGroupCursor(int groupPosition) {
        // Positions at or beyond getGroupCount give null. The cache is grown with nulls if it is
        // shorter than the position, and the group's children are loaded on the first request.
        ManagedCursor result = null;
        if (groupPosition < getGroupCount()) {
            while (cursorCache.size() <= groupPosition) {
                cursorCache.add(null);
            }
            result = (ManagedCursor) cursorCache.get(groupPosition);
            if (result == null) {
                Object value = getGroup(groupPosition);
                String categoryId = null;
                // A category group uses its trimmed _id, carried in the record title, as the
                // parent key. An orphan group uses its own trimmed parent string. A blank id runs
                // no query.
                if (value instanceof BackupRecord) {
                    BackupRecord groupRecord = (BackupRecord) value;
                    categoryId = groupRecord.getTitle() != null && groupRecord.getTitle().trim().length() > 0 ? groupRecord.getTitle().trim() : null;
                } else if (value instanceof String) {
                    categoryId = ((String) value).trim();
                }
                if (categoryId != null) {
                    // Children match on the trimmed parent, so " 12" and "12" both fall under
                    // group 12. Each child's weight counts only spends booked directly on it.
                    Cursor cursor = databaseHelper.getDatabase().query(
                            "category", new String[] { "_id", "parent",
                                    "name", "tag", "note",
                                    "modify_ts",
                                    "(SELECT COUNT(*) FROM spend WHERE spend.category=category._id) AS weight" },
                            "TRIM(parent)=?", new String[] { categoryId }, null, null, orderBy);
                    // An empty result is closed at once rather than kept open.
                    if (cursor.getCount() > 0) {
                        result = new ManagedCursor(activity, cursor);
                    } else {
                        cursor.close();
                    }
                }
                // The first call for a childless group returns null. Caching EMPTY_CURSOR stops
                // later calls from querying again.
                cursorCache.set(groupPosition, result != null ? result : EMPTY_CURSOR);
            }
        }
        return result;
    }

    @Override
    public synchronized Object getChild(int groupPosition, int childPosition) {
        // Builds a BackupRecord with the same column-to-field layout as getGroup. Returns null
        // when the group has no child cursor or the position is past its end.
        Object result = null;
        ManagedCursor cursor = getGroupCursor(groupPosition);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.isStale()) {
                cursor.requery();
            }
            if (cursor.moveToPosition(childPosition)) {
                BackupRecord record = new BackupRecord();
                record.setTitle(cursor.getString(0));
                record.setFilePath(cursor.getString(1));
                record.setMimeType(cursor.getString(2));
                record.setVersion(cursor.getString(3));
                record.setDescription(cursor.getString(4));
                record.setSize(Long.valueOf(cursor.getLong(5)));                
                result = record;
            }
        }
        return result;
    }

    @Override
    public synchronized long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false, since every swap
        // replaces the cursors.
        return childPosition;
    }

    @Override
    public synchronized int getChildrenCount(int groupPosition) {
        // A stale cursor is re-run before counting so the count agrees with what getChild reads.
        int result = 0;
        ManagedCursor cursor = getGroupCursor(groupPosition);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.isStale()) {
                cursor.requery();
            }
            result = cursor.getCount();
        }
        return result;
    }

    @Override
    public synchronized Object getGroup(int groupPosition) {
        // Positions below the top-level row count yield a BackupRecord. In it, title carries _id,
        // file path carries parent, mime type carries name, version carries tag, description
        // carries note and size carries modify_ts. Higher positions yield the orphan parent string
        // at the offset row; with 5 top-level rows, position 6 reads extra row 1.
        Object result = null;
        if (groupCursor != null && !groupCursor.isClosed()) {
            if (groupCursor.isStale()) {
                groupCursor.requery();
            }
            if (groupPosition < getGroupCount()) {
                if (groupPosition < groupCursor.getCount()) {
                    if (groupCursor.moveToPosition(groupPosition)) {
                        BackupRecord record = new BackupRecord();
                        record.setTitle(groupCursor.getString(0));
                        record.setFilePath(groupCursor.getString(1));
                        record.setMimeType(groupCursor.getString(2));
                        record.setVersion(groupCursor.getString(3));
                        record.setDescription(groupCursor.getString(4));
                        record.setSize(Long.valueOf(groupCursor.getLong(5)));                        
                        result = record;
                    }
                } else if (extraGroupCursor != null && !extraGroupCursor.isClosed()) {
                    if (extraGroupCursor.isStale()) {
                        extraGroupCursor.requery();
                    }
                    if (extraGroupCursor.moveToPosition(groupPosition - groupCursor.getCount())) {
                        result = extraGroupCursor.getString(0);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public synchronized int getGroupCount() {
        // Zero when there is no open top-level cursor, even if the extra cursor has rows, because
        // orphan groups are counted only on top of it.
        int result = 0;
        if (groupCursor != null && !groupCursor.isClosed()) {
            if (groupCursor.isStale()) {
                groupCursor.requery();
            }
            if (extraGroupCursor != null && !extraGroupCursor.isClosed()) {
                if (extraGroupCursor.isStale()) {
                    extraGroupCursor.requery();
                }
                result = groupCursor.getCount() + extraGroupCursor.getCount();
            } else {                
                result = groupCursor.getCount();
            }
        }
        return result;
    }
        
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public synchronized boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Only the category name, held in the mime type
        // field, is shown.
        if (convertView == null) { // "proper way"
            convertView = LayoutInflater.from(activity).inflate(R.layout.category_list_adapter_child, parent, false);
        }
        BackupRecord record = (BackupRecord) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.category_list_adapter_child_name)).setText(String.valueOf(record.getMimeType()));
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) { // "proper way"
            convertView = LayoutInflater.from(activity).inflate(R.layout.category_list_adapter_group, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.category_list_adapter_group_image);
        TextView textView1 = (TextView) convertView.findViewById(R.id.category_list_adapter_group_name);
        ColoredView textView2_col = (ColoredView) convertView.findViewById(R.id.category_list_adapter_group_tag);
        TextView textView2 = (TextView) convertView.findViewById(R.id.category_list_adapter_group_note);
        // The icon tag is the trimmed category id for real categories or the orphan parent string.
        // It is null when the id is blank.
        String tagValue = null;    
        Object value = getGroup(groupPosition);
        if (value instanceof BackupRecord) {
            BackupRecord record = (BackupRecord) value;
            tagValue = record.getTitle() != null && record.getTitle().trim().length() > 0 ? record.getTitle().trim() : null;
        } else if (value instanceof String) {
            tagValue = ((String) value).trim();
        }
        loadImage(imageView, tagValue);
        if (value instanceof BackupRecord) {
            BackupRecord record = (BackupRecord) value;
            textView1.setText(String.valueOf(record.getMimeType()));
            try {
                // Reads the tag column as hex RGB and forces it opaque. For example, "00FF00"
                // parses to 0x00FF00, and ORed with 0xFF000000 gives opaque green. A null tag
                // becomes the text "null", fails to parse and falls back to gray.
                textView2_col.setColor((int) (0xFF000000 | Long.parseLong(String.valueOf(record.getVersion()).trim(), 16)));
            } catch (Exception e) {
                textView2_col.setColor(Color.GRAY);
            }
            textView2.setText(String.valueOf(record.getDescription()));
        } else {
            // Orphan parent ids have no row of their own, so they show the missing-category text
            // with no color and no note.
            textView1.setText(R.string.category_missing);
            textView2_col.setColor(null);
            textView2.setText("");
        }
        return convertView;
    }
    
    /**
     * Fill given query with state and parameters and open its cursors.
     */
    private CategoryQuery2 populateQuery(CategoryQuery2 query, String filter, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Closes any cursors the query already holds, stores the given parameters in it and opens
        // both cursors. A null query is returned as null.
        if (query != null) {
            synchronized (query) {
                try {
                    query.closeCursors();
                    query.setFilter(filter);
                    query.setSelectionArgs(selectionArgs);
                    query.setGroupBy(groupBy);
                    query.setHaving(having);
                    query.setOrderBy(orderBy);
                    // The WHERE clause keeps top-level rows only, plus the filter in parentheses
                    // when one is set. For example, filter "name LIKE ?" gives "(parent IS NULL OR
                    // LENGTH(TRIM(parent)) <= 0) AND (name LIKE ?)". Weight counts spends booked
                    // on the category or on any of its direct children.
                    query.setCursor(new ManagedCursor(activity, databaseHelper.getDatabase().query("category", 
                            new String[] { "_id", "parent", "name", "tag", "note", "modify_ts", 
                            "(SELECT COUNT(*) FROM spend WHERE spend.category=category._id OR EXISTS(SELECT * FROM category cTemp WHERE cTemp.parent=category._id AND cTemp._id=spend.category)) AS weight" }, 
                            "(parent IS NULL OR LENGTH(TRIM(parent)) <= 0)" + (query.getFilter() != null ? " AND (" + query.getFilter() + ")" : ""), 
                            query.getSelectionArgs(), query.getGroupBy(), query.getHaving(), query.getOrderBy())));
                    // Picks each distinct trimmed parent that matches no trimmed category _id, so
                    // children whose parent row is gone still appear under a group.
                    query.setExtraCursor(new ManagedCursor(activity, databaseHelper.getDatabase().rawQuery(
                            "SELECT DISTINCT TRIM(category.parent) FROM category WHERE category.parent IS NOT NULL AND LENGTH(TRIM(category.parent)) > 0 AND NOT EXISTS(SELECT * FROM category cTemp WHERE TRIM(cTemp._id)=TRIM(category.parent))", null)));
                } catch (Exception e) {
                    // Closes any cursor already opened before rethrowing unchecked, so a failed
                    // query holds no open cursors.
                    query.closeCursors();
                    throw new RuntimeException(e);
                }
            }
        } else {
            query = null;
        }
        return query;
    }
    
}
