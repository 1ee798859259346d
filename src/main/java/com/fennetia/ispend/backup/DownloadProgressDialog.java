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
     * Shows received / total, because max counts received bytes and progress holds the total. For
     * example, max 512 and progress 2048 show 512 bytes of 2048.
     */
    @Override
    public final String formatMessage(final double progress,
                                      final double maximum) {
        return MiscUtils.formatSize((long) maximum) + " / " + MiscUtils.formatSize((long) progress);
    }

}
