/*
 * Closes the download progress dialog. DriveDownloadThread posts this from its outer finally, so
 * it is posted after success, failure and cancellation alike.
 */
package com.fennetia.ispend.backup;

final class DismissDownloadDialog implements Runnable {

    private final DriveDownloadThread thread;

    DismissDownloadDialog(final DriveDownloadThread thread) {
        this.thread = thread;
    }

    public final void run() {
        this.thread.dialog.dismiss();
    }

}
