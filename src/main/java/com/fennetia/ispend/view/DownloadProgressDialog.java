/*
 * Progress dialog for theme downloads that labels progress as two sizes formatted by
 * MiscUtils.formatSize, amount done first; for example done 2048.7 and total 4096.0 are formatted
 * as 2048 and 4096.
 */
package com.fennetia.ispend.view;

import android.content.Context;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;

final class DownloadProgressDialog extends PercentProgressDialog {

	final ThemeDownloadHandler handler3;

	DownloadProgressDialog(ThemeDownloadHandler handler, Context context) {
		super(context);
		handler3 = handler;
	}

	@Override
	public final String formatMessage(double total, double done) {
		// Shows "done / total". Both values are truncated to long before formatting.
		return MiscUtils.formatSize((long)done) + " / " + MiscUtils.formatSize((long)total);
	}

}
