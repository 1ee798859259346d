/*
 * Dialog listener for SubcategoryMenuListener whose onClick does nothing, so the button only
 * closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

    final SubcategoryMenuListener owner;

    NoOpDialogListener(SubcategoryMenuListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
