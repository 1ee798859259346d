/*
 * Progress dialog for a Drive upload whose message reads bytes done over the total. For example,
 * done 1536.0 and total 2048.0 become formatSize(1536) + " / " + formatSize(2048), with any
 * fractions truncated by the long casts.
 */
package com.fennetia.ispend.backup;

import android.content.Context;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;

final class DriveUploadDialog extends PercentProgressDialog {
	final DriveUploadStarter starter;

	DriveUploadDialog(DriveUploadStarter starter, Context context) {
		super(context);
		this.starter = starter;
	}

	@Override
	public final String formatMessage(double total, double done) {
		return MiscUtils.formatSize((long)done) + " / " + MiscUtils.formatSize((long)total);
	}
}
