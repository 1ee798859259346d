/*
 * Sets the dialog's done value to the byte count of the counting stream. The count is read when
 * this runs, not when it is posted, so it may already include later buffers.
 */
package com.fennetia.ispend.backup;

import com.fennetia.android.counting.CountingInputStream;

final class ProgressUpdateRunnable implements Runnable {

    private final DriveDownloadThread    thread;
    private final CountingInputStream    reader;

    ProgressUpdateRunnable(final DriveDownloadThread thread,
                           final CountingInputStream reader) {
        this.thread = thread;
        this.reader = reader;
    }

    public final void run() {
        this.thread.dialog.setDone(this.reader.getCount());
    }

}
