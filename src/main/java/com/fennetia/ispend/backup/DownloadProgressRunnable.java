/*
 * Fills the bar by setting done to the dialog's total, so the bar ends full even if the counted
 * bytes never matched the total taken from quota metadata.
 */
package com.fennetia.ispend.backup;

final class DownloadProgressRunnable implements Runnable {

    private final DriveDownloadThread thread;

    DownloadProgressRunnable(final DriveDownloadThread thread) {
        this.thread = thread;
    }

    public final void run() {
        this.thread.dialog.setDone(this.thread.dialog.getTotal());
    }

}
