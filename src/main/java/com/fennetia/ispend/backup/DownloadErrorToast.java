/*
 * Shows a long toast of the operation-failed text, a newline and the exception message. The
 * download thread posts it from its catch block, which also covers user cancellation, because
 * cancelling throws an Exception carrying the cancelled text.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class DownloadErrorToast implements Runnable {

    private final DriveDownloadThread thread;
    private final Exception error;

    DownloadErrorToast(final DriveDownloadThread thread,
                       final Exception error) {
        this.thread = thread;
        this.error = error;
    }

    public final void run() {
        Toast.makeText(this.thread.starter.callback.activity,
                this.thread.starter.callback.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(),
                Toast.LENGTH_LONG).show();
    }

}
