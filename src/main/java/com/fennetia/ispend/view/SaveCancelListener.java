/*
 * Cancel handler for the timing-change warning. It takes no action, so nothing is saved and the
 * form stays open.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnClickListener {
    final ScheduleSaveListener owner;

    SaveCancelListener(ScheduleSaveListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
