/*
 * A percent progress dialog for the Drive download whose message pairs the bytes received with the
 * expected total, each cast to long and formatted by MiscUtils.formatSize.
 */
package com.fennetia.ispend.backup;

import android.content.Context;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;

final class DownloadProgressDialog extends PercentProgressDialog {

    private final DriveDownloadStarter starter;

    DownloadProgressDialog(final DriveDownloadStarter starter,
                           final Context context) {
        super(context);
        this.starter = starter;
    }

    /**
     * Shows received / total. For example, done 512 and total 2048 show 512 bytes of 2048.
     */
    @Override
    public final String formatMessage(final double total,
                                      final double done) {
        // The casts truncate, so done 511.9 is formatted as 511. When metadata has no usable
        // quotaBytesUsed, the starter sets the total to 0, so 0 is formatted.
        return MiscUtils.formatSize((long) done) + " / " + MiscUtils.formatSize((long) total);
    }

}
