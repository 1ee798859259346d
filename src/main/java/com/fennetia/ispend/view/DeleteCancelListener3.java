/*
 * Cancel-button handler for the schedule delete dialog that takes no action, so cancelling leaves
 * the schedule untouched.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class DeleteCancelListener3 implements DialogInterface.OnClickListener {

    final ItemMenuClickListener owner;

    DeleteCancelListener3(ItemMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
