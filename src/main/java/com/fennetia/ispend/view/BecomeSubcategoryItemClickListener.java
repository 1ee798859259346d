/*
 * Makes the chosen category a subcategory of another after the user picks it from the chooser that
 * CategoryContextMenuListener opens. The picked record becomes the parent, and the record the
 * context menu was opened on is the one updated.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

final class BecomeSubcategoryItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryContextMenuListener parent;

    BecomeSubcategoryItemClickListener(CategoryContextMenuListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The position indexes the chooser adapter that CategoryContextMenuListener stored in
            // the activity, not the category list itself.
            Object item = this.parent.activity.listAdapter.getItem(position);
            if (item instanceof BackupRecord) {
                SQLiteDatabase database = this.parent.activity.dbHelper.getDatabase();
                // The update runs in a transaction, so a failure inside it ends without
                // setTransactionSuccessful and nothing is committed.
                database.beginTransaction();
                try {
                    long modifyTimestamp = System.currentTimeMillis();

                    ContentValues category = new ContentValues();
                    category.put("parent", ((BackupRecord)item).getTitle());
                    category.put("modify_ts", Long.valueOf(modifyTimestamp));
                    // The record's title is used as the row's _id, both for the new parent value
                    // and in the where clause.
                    database.update("category", category, "_id=?", new String[] { ((BackupRecord)this.parent.item).getTitle() });
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                Toast.makeText(this.parent.activity, R.string.message_category_become_subcategory_completed, Toast.LENGTH_LONG).show();
                // Reloads the list so the moved category shows under its new parent.
                this.parent.activity.onPeriodChanged();
            }
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            Toast.makeText(this.parent.activity,
                this.parent.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(),
                Toast.LENGTH_LONG).show();
        }
    }
}
