/*
 * Dismisses the upload task's dialog, wrapped as a Runnable so it can be posted to the UI thread.
 */
package com.fennetia.ispend.backup;

final class DismissDialogRunnable implements Runnable {

    private final DriveUploadTask holder;

    DismissDialogRunnable(final DriveUploadTask holder) {
        this.holder = holder;
    }

    public final void run() {
        this.holder.dialog.dismiss();
    }

}
