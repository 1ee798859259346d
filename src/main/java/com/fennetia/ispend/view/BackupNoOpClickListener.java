/*
 * Dialog button listener for the backup screen that does nothing on click, so pressing the button
 * only closes the dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class BackupNoOpClickListener implements DialogInterface.OnClickListener {

    final BackupActivity activity;

    BackupNoOpClickListener(final BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
