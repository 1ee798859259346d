/*
 * Shows a long toast of the operation-failed text, a newline and the exception's message.
 * DriveDownloadStarter posts it when building the dialog or starting the download thread throws,
 * before it notifies the listener.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class DriveStarterErrorToast implements Runnable {

    private final DriveDownloadStarter starter;
    private final Exception error;

    DriveStarterErrorToast(final DriveDownloadStarter starter,
                           final Exception error) {
        this.starter = starter;
        this.error = error;
    }

    public final void run() {
        Toast.makeText(this.starter.callback.activity,
                this.starter.callback.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(),
                Toast.LENGTH_LONG).show();
    }

}
