/*
 * Dialog listener that opens CategoryActivity for the category id it was given, using MODE 1 and
 * request code 0.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennetia.ispend.backup.BackupRecord;

final class CategoryEditListener implements DialogInterface.OnClickListener {

    final CategoryListActivity activity;
    final Object categoryId;

    CategoryEditListener(CategoryListActivity activity, Object id) {
        super();
        this.activity = activity;
        this.categoryId = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        // Only item 0 acts. Other items do nothing.
        case 0: {
            BackupRecord category = new BackupRecord();
            // The id is cast to String, so a non-String id throws ClassCastException here, and
            // nothing catches it.
            category.setTitle((String)categoryId);

            Intent intent = new Intent(this.activity, CategoryActivity.class);
            intent.putExtra("MODE", 1);
            intent.putExtra("CATEGORY", category);
            this.activity.startActivityForResult(intent, 0);
            break;
        }
        }
    }

}
