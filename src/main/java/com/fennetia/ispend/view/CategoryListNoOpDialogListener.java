/*
 * Dialog listener for the category list whose onClick does nothing, so the button only closes the
 * dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CategoryListNoOpDialogListener implements DialogInterface.OnClickListener {

    final CategoryListActivity activity;

    CategoryListNoOpDialogListener(CategoryListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
