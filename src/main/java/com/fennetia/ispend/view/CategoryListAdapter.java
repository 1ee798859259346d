/*
 * Feeds an expandable list with categories in two levels. Groups are top-level categories, those
 * with a blank or null parent, filtered by the caller's query, followed by parent ids that no
 * category matches. Children are the categories whose trimmed parent equals a group's id, queried
 * lazily with one cursor per group. reset replaces all cursors and must run before counts or items
 * are read, since it sizes the child cache to the group count. Category rows come back as
 * BackupRecord objects whose fields carry the columns, and the group views fetch each category's
 * image through the bitmap loader.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.view.ColoredView;
import com.fennetia.android.view.RetainedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseExpandableListAdapter {
    /**
     * Shared placeholder stored in the child cache for groups whose child query found nothing, so
     * that query is not run again.
     */
    private static final RetainedCursor CURSOR_EMPTY    = new RetainedCursor(null, null);

    private Activity                    activity;
    private SQLiteDatabase              db;
    private CategoryBitmapLoader        bitmapLoader;
    private RetainedCursor              cursor;
    /**
     * Parent ids used by some category but matching no category id; these form the groups after
     * the real ones.
     */
    private RetainedCursor              missing;
    /**
     * One slot per group: null means not yet queried, CURSOR_EMPTY means queried with no rows, and
     * anything else is the open child cursor.
     */
    private ArrayList<RetainedCursor>   children;
    private String                      selection;
    private String[]                    selectionArgs;
    private String                      groupBy;
    private String                      having;
    private String                      orderBy;

    public CategoryListAdapter(Activity activity, SQLiteDatabase db, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        super();
        this.activity           = activity;
        this.db                 = db;
        this.children           = new ArrayList<RetainedCursor>();
        this.bitmapLoader       = new CategoryBitmapLoader(activity);
        reset(selection, selectionArgs, groupBy, having, orderBy);
    }

    public CategoryListAdapter(Activity activity, SQLiteDatabase db) {
        this(activity, db, null, null, null, null, null);
    }

    private RetainedCursor getSubCategories(int groupPosition) {
        RetainedCursor  cChildren   = null;
        // The slot index must be below the group count, and reset adds one slot per group.
        if (groupPosition < getGroupCount()) {
            if ((cChildren = children.get(groupPosition)) == null) {
                Object  group       = getGroup(groupPosition);
                String  parent      = null;
                // A group's id is the trimmed _id of a category row or the trimmed missing-parent
                // string. A blank _id gives no parent, so no query runs.
                if (group instanceof BackupRecord)
                    parent  = ((((BackupRecord) group).getTitle() != null) && (((BackupRecord) group).getTitle().trim().length() > 0)) ? ((BackupRecord) group).getTitle().trim() : null;
                else if (group instanceof String)
                    parent  = ((String) group).trim();
                if (parent != null) {
                    // Children match their trimmed parent against the trimmed group id. They use the
                    // groups' orderBy, but the caller's selection is not applied to them.
                    Cursor  cTemp   = db.query("category",
                                               new String[] {
                                                   "_id",
                                                   "parent",
                                                   "name",
                                                   "tag",
                                                   "note",
                                                   "modify_ts",
                                                   "(SELECT COUNT(*) FROM spend WHERE spend.category=category._id) AS weight"
                                               },
                                               "TRIM(parent)=?",
                                               new String[] {
                                                   parent
                                               },
                                               null,
                                               null,
                                               orderBy);
                    // Empty results are closed at once, so only cursors with rows are kept.
                    if (cTemp.getCount() > 0)
                        cChildren   = new RetainedCursor(getActivity(), cTemp);
                    else
                        cTemp.close();
                }
                // Recording the outcome lets later calls return the cached slot directly.
                children.set(groupPosition, (cChildren != null) ? cChildren : CURSOR_EMPTY);
            }
        }
        // On the call that first finds no children this returns null, not the placeholder.
        return (cChildren);
    }

    @Override
    public synchronized int getGroupCount() {
        int counter = 0;
        if ((cursor != null) && (!cursor.isClosed())) {
            // Deactivated cursors are requeried before counting, so the count reflects current
            // data.
            if (cursor.isDeactivated())
                cursor.requery();
            if ((missing != null) && (!missing.isClosed())) {
                if (missing.isDeactivated())
                    missing.requery();
                // Example: 3 top-level categories and 2 unmatched parents give 5 groups.
                counter = cursor.getCount() + missing.getCount();
            } else
                counter = cursor.getCount();
        }
        return (counter);
    }

    @Override
    public synchronized int getChildrenCount(int groupPosition) {
        RetainedCursor  cChildren   = getSubCategories(groupPosition);
        int             counter     = 0;
        if ((cChildren != null) && (!cChildren.isClosed())) {
            if (cChildren.isDeactivated())
                cChildren.requery();
            counter = cChildren.getCount();
        }
        return (counter);
    }

    @Override
    public synchronized Object getGroup(int groupPosition) {
        if ((cursor != null) && (!cursor.isClosed())) {
            if (cursor.isDeactivated())
                cursor.requery();
            if (groupPosition < getGroupCount()) {
                // Positions below the top-level count read category rows, and the rest index into
                // missing. With 3 top-level rows, position 4 reads missing row 1.
                if (groupPosition < cursor.getCount()) {
                    if (cursor.moveToPosition(groupPosition)) {
                        // Columns map onto record fields: title is _id, file path is parent, MIME
                        // type is name, version is tag, description is note and size is modify_ts.
                        // The weight column is not read.
                        BackupRecord    category    = new BackupRecord();
                        category.setTitle(cursor.getString(0));
                        category.setFilePath(cursor.getString(1));
                        category.setMimeType(cursor.getString(2));
                        category.setVersion(cursor.getString(3));
                        category.setDescription(cursor.getString(4));
                        category.setSize(cursor.getLong(5));
                        return (category);
                    }
                } else if ((missing != null) && (!missing.isClosed())) {
                    if (missing.isDeactivated())
                        missing.requery();
                    if (missing.moveToPosition(groupPosition - cursor.getCount()))
                        return (missing.getString(0));
                }
            }
        }
        return (null);
    }

    @Override
    public synchronized Object getChild(int groupPosition, int childPosition) {
        RetainedCursor  cChildren   = getSubCategories(groupPosition);
        if ((cChildren != null) && (!cChildren.isClosed())) {
            if (cChildren.isDeactivated())
                cChildren.requery();
            if (cChildren.moveToPosition(childPosition)) {
                // Same column mapping as getGroup.
                BackupRecord    category    = new BackupRecord();
                category.setTitle(cChildren.getString(0));
                category.setFilePath(cChildren.getString(1));
                category.setMimeType(cChildren.getString(2));
                category.setVersion(cChildren.getString(3));
                category.setDescription(cChildren.getString(4));
                category.setSize(cChildren.getLong(5));
                return (category);
            }
        }
        return (null);
    }

    @Override
    public synchronized boolean hasStableIds() {
        // The ids below are list positions, which shift after a reset, so they are not declared
        // stable.
        return (false);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (groupPosition);
    }

    @Override
    public synchronized long getChildId(int groupPosition, int childPosition) {
        return (childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_list_adapter_group, parent, false);
        ImageView   ivImage = (ImageView)   convertView.findViewById(R.id.category_list_adapter_group_image);
        TextView    tvName      = (TextView)    convertView.findViewById(R.id.category_list_adapter_group_name);
        ColoredView cvTag       = (ColoredView) convertView.findViewById(R.id.category_list_adapter_group_tag);
        TextView    tvNote      = (TextView)    convertView.findViewById(R.id.category_list_adapter_group_note);
        Object      group       = getGroup(groupPosition);
        // The same id rule as getSubCategories picks the image, so a missing-parent group also
        // looks up <id>.png.
        String      _id         = null;
        if (group instanceof BackupRecord)
            _id = ((((BackupRecord) group).getTitle() != null) && (((BackupRecord) group).getTitle().trim().length() > 0)) ? ((BackupRecord) group).getTitle().trim() : null;
        else if (group instanceof String)
            _id = ((String) group).trim();
        loadBitmap(ivImage, _id);
        if (group instanceof BackupRecord) {
            tvName.setText(String.valueOf(((BackupRecord) group).getMimeType()));
            try {
                // The tag is read as hex and its alpha byte is forced to FF, so tag ff0000 gives
                // 0xFFFF0000, opaque red. A null tag becomes the text "null", which fails to parse
                // and falls back to gray.
                cvTag.setColor((int) (0xFFFFFFFFFF000000L | Long.parseLong(String.valueOf(((BackupRecord) group).getVersion()).trim(), 16)));
            } catch (Exception e) {
                cvTag.setColor(Color.GRAY);// unacceptable value
            }
            tvNote.setText(String.valueOf(((BackupRecord) group).getDescription()));
        } else {
            // Missing-parent groups have no row, so they show a fixed label, no color and an empty
            // note.
            tvName.setText(R.string.category_missing);
            cvTag.setColor(null);
            tvNote.setText("");
        }
        return (convertView);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_list_adapter_child, parent, false);
        // This relies on getChild returning a category record for every position the list asks for.
        BackupRecord    category    = (BackupRecord) getChild(groupPosition, childPosition);
        TextView    tvName      = (TextView)    convertView.findViewById(R.id.category_list_adapter_child_name);
        // String.valueOf shows a null name as the text "null" rather than failing.
        tvName.setText(String.valueOf(category.getMimeType()));
        return (convertView);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return (true);
    }

    public Activity getActivity() {
        return (activity);
    }

    public SQLiteDatabase getDb() {
        return (db);
    }

    /**
     * Closes every cursor, then empties the child cache and the loader before it rebuilds the
     * groups. If any step throws, the error is logged and the adapter is invalidated instead of
     * being notified of a change.
     */
    public synchronized void reset(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            if (cursor != null) {
                cursor.close();
                cursor  = null;
            }
            if (missing != null) {
                missing.close();
                missing = null;
            }
            // Cached child cursors are closed before the clear, so none stays open after the cache
            // is dropped.
            for (int counter = 0; counter < children.size(); counter++) {
                RetainedCursor  cChildren   = children.get(counter);
                if (cChildren != null)
                    cChildren.close();
            }
            children.clear();
            bitmapLoader.clear();

            this.selection      = selection;
            this.selectionArgs  = selectionArgs;
            this.groupBy        = groupBy;
            this.having         = having;
            this.orderBy        = orderBy;

            // The caller's selection is wrapped in parentheses and ANDed after the top-level test,
            // so an OR inside it cannot bring in child rows. Weight counts spends on the category
            // itself plus spends on its direct children.
            cursor  = new RetainedCursor(getActivity(),
                                         db.query("category",
                                                  new String[] {
                                                      "_id",
                                                      "parent",
                                                      "name",
                                                      "tag",
                                                      "note",
                                                      "modify_ts",
                                                      "(SELECT COUNT(*) FROM spend WHERE spend.category=category._id OR EXISTS(SELECT * FROM category cTemp WHERE cTemp.parent=category._id AND cTemp._id=spend.category)) AS weight"
                                                  },
                                                  "(parent IS NULL OR LENGTH(TRIM(parent)) <= 0)" + (this.selection != null ? " AND (" + this.selection + ")" : ""),
                                                  this.selectionArgs,
                                                  this.groupBy,
                                                  this.having,
                                                  this.orderBy));
            // Lists each distinct trimmed parent value that matches the trimmed _id of no
            // category. The caller's filter and order do not apply here.
            missing     = new RetainedCursor(getActivity(),
                                             db.rawQuery("SELECT DISTINCT TRIM(category.parent) FROM category WHERE category.parent IS NOT NULL AND LENGTH(TRIM(category.parent)) > 0 AND NOT EXISTS(SELECT * FROM category cTemp WHERE TRIM(cTemp._id)=TRIM(category.parent))",
                                                         null));
            // One null slot per group, counting real and missing groups together.
            for (int counter = 0; counter < getGroupCount(); counter++)
                children.add(null);
            notifyDataSetChanged();
        } catch (Exception e) {
            notifyDataSetInvalidated();
            Log.e("iSpend", e.getMessage(), e);
        }
    }

    public String getSelection() {
        return (selection);
    }

    public String[] getSelectionArgs() {
        return (selectionArgs);
    }

    public String getGroupBy() {
        return (groupBy);
    }

    public String getHaving() {
        return (having);
    }

    public String getOrderBy() {
        return (orderBy);
    }

    /**
     * Forwarded to the loader, which is cleared on each reset.
     */
    public void loadBitmap(ImageView view, Object source) {
        this.bitmapLoader.load(view, source);
    }

    public void clearBitmap(Object source) {
        this.bitmapLoader.clear(source);
    }
}
