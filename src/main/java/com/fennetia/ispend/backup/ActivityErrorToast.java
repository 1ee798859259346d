/*
 * Shows a long toast on the upload callback's activity: the operation-failed text, a newline, then
 * the error's message. Being a Runnable, it can be posted to the UI thread.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class ActivityErrorToast implements Runnable {

    private final DriveUploadCallback owner;
    private final Exception error;

    ActivityErrorToast(final DriveUploadCallback owner,
                       final Exception error) {
        this.owner = owner;
        this.error = error;
    }

    public final void run() {
        Toast.makeText(this.owner.activity,
                this.owner.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(),
                Toast.LENGTH_LONG).show();
    }

}
