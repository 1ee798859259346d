/*
 * Positive button of the delete confirmation, which removes the category row and its icon file and
 * then reloads the list.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

import java.io.File;

final class CategoryDeleteConfirmListener implements DialogInterface.OnClickListener {

    final CategoryContextMenuListener parent;

    CategoryDeleteConfirmListener(CategoryContextMenuListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The record's title is used as the row's _id, and this delete runs without a
            // transaction.
            parent.activity.dbHelper.getDatabase().delete("category", "_id=?",
                new String[] { ((BackupRecord)parent.item).getTitle() });
            (new File(parent.activity.categoryDir, ((BackupRecord)parent.item).getTitle() + ".png")).delete();
            Toast.makeText(parent.activity, R.string.message_category_delete_completed, Toast.LENGTH_LONG).show();
            // Runs only if the delete did not throw. Any failure skips the reload and shows the
            // error in a toast.
            parent.activity.onPeriodChanged();
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            Toast.makeText(parent.activity,
                parent.activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage(),
                Toast.LENGTH_LONG).show();
        }
    }
}
