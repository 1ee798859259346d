/*
 * Progress dialog whose message shows truncated whole counts plus an optional tag, so done 3.9 of
 * total 10 tagged "spends" reads "3 / 10 spends".
 */
package com.fennetia.ispend.backup;

import android.content.Context;

import com.fennetia.android.view.PercentProgressDialog;

final class AmountProgressDialog extends PercentProgressDialog {
	final Runnable launcher;

	AmountProgressDialog(Runnable launcher, Context context) {
		super(context);
		this.launcher = launcher;
	}

	@Override
	public final String formatMessage(double total, double done) {
		// The long casts drop any fraction, and a tag that is not a String is left out entirely,
		// leaving only "done / total".
		return "" + ((long)done) + " / " + ((long)total) + (getTag() instanceof String ? " " + (String)getTag() : "");
	}
}
