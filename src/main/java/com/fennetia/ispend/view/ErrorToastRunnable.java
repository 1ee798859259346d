/*
 * Shows a long toast with the localized operation-failed text and, on a new line, the exception's
 * message. Being a Runnable, it can be posted to run later, for example on the UI thread.
 */
package com.fennetia.ispend.view;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class ErrorToastRunnable implements Runnable {
    final BackupCallback owner;
    final Exception error;

    ErrorToastRunnable(BackupCallback owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    public final void run() {
        Toast.makeText(owner.activity,
                owner.activity.getText(R.string.message_operation_failed)
                + "\n" + error.getMessage(),
                Toast.LENGTH_LONG).show();
    }
}
