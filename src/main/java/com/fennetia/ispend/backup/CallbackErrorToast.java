/*
 * DriveDownloadCallback.onError posts this to show a long toast: the operation-failed text, then
 * the exception's message on a second line. Because the two are joined by string concatenation, a
 * null message appears as the word null.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class CallbackErrorToast implements Runnable {

    private final DriveDownloadCallback callback;
    private final Exception error;

    CallbackErrorToast(final DriveDownloadCallback callback,
                       final Exception error) {
        this.callback = callback;
        this.error = error;
    }

    public final void run() {
        /* Notify user about the error. */
        Toast.makeText(this.callback.activity,
                this.callback.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(),
                Toast.LENGTH_LONG).show();
    }

}
