/*
 * Negative button of the delete confirmation. It does nothing, so the dialog just closes and the
 * category stays.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CategoryDeleteCancelListener implements DialogInterface.OnClickListener {

    final CategoryContextMenuListener parent;

    CategoryDeleteCancelListener(CategoryContextMenuListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
