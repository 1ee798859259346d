package com.fennetia.ispend.view;

import android.widget.Toast;

import com.fennetia.ispend.R;

/**
 * Shows the authorization-failure message as a long toast on the backup screen. Run it on the UI
 * thread.
 */
final class AuthFailureToast implements Runnable {

    private final BackupCallback owner;

    AuthFailureToast(final BackupCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        Toast.makeText(this.owner.activity,
                R.string.message_authorization_failed,
                Toast.LENGTH_LONG).show();
    }

}
