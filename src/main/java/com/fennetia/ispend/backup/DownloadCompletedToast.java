/*
 * Shows the download-completed toast on the activity reached through thread, starter and callback.
 * The download thread posts it only when there is no listener or onPeriodChanged returns true.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class DownloadCompletedToast implements Runnable {

    private final DriveDownloadThread thread;

    DownloadCompletedToast(final DriveDownloadThread thread) {
        this.thread = thread;
    }

    public final void run() {
        Toast.makeText(this.thread.starter.callback.activity,
                R.string.message_google_drive_download_completed,
                Toast.LENGTH_LONG).show();
    }

}
