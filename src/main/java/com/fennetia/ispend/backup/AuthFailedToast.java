/*
 * Shows a long authorization-failed toast on the activity held by the given upload callback, as a
 * Runnable that can be posted to the UI thread.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class AuthFailedToast implements Runnable {

    private final DriveUploadCallback activity;

    AuthFailedToast(final DriveUploadCallback activity) {
        this.activity = activity;
    }

    public final void run() {
        Toast.makeText(this.activity.activity,
                R.string.message_authorization_failed,
                Toast.LENGTH_LONG).show();
    }

}
