/*
 * Shows a long toast on the given backup activity saying that a backup target must be specified,
 * each time it runs.
 */
package com.fennetia.ispend.view;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class BackupTargetToast implements Runnable {

    final BackupActivity activity;

    BackupTargetToast(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, R.string.message_backup_target_must_be_specified, Toast.LENGTH_LONG).show();
    }

}
