/*
 * DriveDownloadCallback.onAuthFailure posts this through runOnUiThread to show a long
 * authorization-failed toast on that callback's activity, before the listener is told the process
 * is over.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class CallbackAuthFailedToast implements Runnable {

    private final DriveDownloadCallback callback;

    CallbackAuthFailedToast(final DriveDownloadCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        /* Notify user about the error. */
        Toast.makeText(this.callback.activity,
                R.string.message_authorization_failed,
                Toast.LENGTH_LONG).show();
    }

}
