/*
 * Runs on the UI thread after authorization succeeds. It builds a DownloadProgressDialog, sets its
 * total from the metadata's quotaBytesUsed, shows it and starts a DriveDownloadThread with that
 * dialog. If any of this throws, the error is logged, shown in a toast and followed by
 * listener.onComplete, since no download thread exists to report it.
 */
package com.fennetia.ispend.backup;

import android.util.Log;

import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;

final class DriveDownloadStarter implements Runnable {

    final DriveDownloadCallback callback;

    DriveDownloadStarter(final DriveDownloadCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        try {
            /* Create the progress dialog. */
            final PercentProgressDialog dialog = new DownloadProgressDialog(this, this.callback.activity);
            /* Set the dialog title. */
            dialog.setTitle(this.callback.activity.getText(R.string.title_google_drive_download));
            /* Get quota used. */
            long quotaUsed = 0;
            // quotaBytesUsed is stored as a string. A missing, null or non-numeric value leaves
            // the total at 0 and does not stop the download.
            try {
                if (!this.callback.metadata.isNull("quotaBytesUsed")) {
                    quotaUsed = Long.parseLong(this.callback.metadata.getString("quotaBytesUsed"));
                }
            } catch (final Exception error) {
                /* Do nothing. */
            }
            /* Set the total size and reset the progress. */
            dialog.setTotal(quotaUsed);
            dialog.setDone(0.0);
            /* Show the dialog. */
            dialog.show();
            /* Start the thread. */
            new DriveDownloadThread(this, dialog).start();
        } catch (final Exception error) {
            // When this method was posted by onAuthSuccess, runOnUiThread runs the toast at once,
            // because the caller is already on the UI thread.
            try {
                Log.e("iSpend", error.getMessage(), error);
                this.callback.activity.runOnUiThread(new DriveStarterErrorToast(this, error));
            } finally {
                if (this.callback.listener != null) {
                    this.callback.listener.onComplete();
                }
            }
        }
    }

}
