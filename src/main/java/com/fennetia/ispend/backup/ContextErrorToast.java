/*
 * Shows a long toast of the operation-failed text plus the error message on a new line. It reaches
 * the activity through the upload starter's callback and is meant for runOnUiThread.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class ContextErrorToast implements Runnable {

    private final DriveUploadStarter owner;
    private final Exception error;

    ContextErrorToast(final DriveUploadStarter owner,
                      final Exception error) {
        this.owner = owner;
        this.error = error;
    }

    public final void run() {
        Toast.makeText(this.owner.callback.activity,
                this.owner.callback.activity.getText(R.string.message_operation_failed) + "\n" + this.error.getMessage(),
                Toast.LENGTH_LONG).show();
    }

}
