/*
 * Inserts a new subcategory under the category the context menu was opened on, using the name
 * typed into the activity's shared text dialog. After the insert commits, it expands that group,
 * shows a toast and reloads the list. Any failure is shown in a toast instead.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

final class SubcategoryInsertListener implements DialogInterface.OnClickListener {

    final CategoryContextMenuListener parent;

    SubcategoryInsertListener(CategoryContextMenuListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button inserts. Cancel or neutral clicks do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                SQLiteDatabase database = this.parent.activity.dbHelper.getDatabase();
                database.beginTransaction();
                try {
                    // The id is the current time in milliseconds written in base 36. For example,
                    // 1000 ms gives "rs". Two inserts in the same millisecond would get the same
                    // id.
                    String id = Long.toString(System.currentTimeMillis(), Character.MAX_RADIX);
                    String parent = ((BackupRecord)this.parent.item).getTitle();
                    // The name comes from the pickerDialog that CategoryContextMenuListener
                    // created and prompted with.
                    String title = this.parent.activity.pickerDialog.getText3();
                    // The color is padded to six hex digits. For 0x888888 the string is already
                    // "888888". A value such as 0xABCD would become "ABCD" and then "00ABCD".
                    String color = Integer.toHexString(0x888888).toUpperCase();
                    while (color.length() < 6) {
                        color = "0" + color;
                    }
                    // This is a separate clock read, so modify_ts can be a little later than the
                    // time encoded in the id.
                    long modifyTimestamp = System.currentTimeMillis();

                    ContentValues category = new ContentValues();
                    category.put("_id", id);
                    category.put("parent", parent);
                    category.put("name", title);
                    category.put("tag", color);
                    category.put("note", "");
                    category.put("modify_ts", Long.valueOf(modifyTimestamp));
                    // insertOrThrow throws on failure, for example a duplicate id. The transaction
                    // then ends without being marked successful, and the catch below reports the
                    // error.
                    database.insertOrThrow("category", null, category);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // The parent group is expanded so the new child row is visible once the reload
                // finishes.
                this.parent.activity.listView.expandGroup(this.parent.groupPosition);
                Toast.makeText(this.parent.activity, R.string.message_subcategory_insert_completed, Toast.LENGTH_LONG).show();
                this.parent.activity.onPeriodChanged();
            } catch (Exception e) {
                Log.e("iSpend", e.getMessage(), e);
                Toast.makeText(this.parent.activity,
                    this.parent.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            }
        }
    }
}
