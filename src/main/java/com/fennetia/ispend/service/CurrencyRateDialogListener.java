/*
 * Handles the pick in the default-currency list by closing that list and showing an indeterminate
 * progress dialog, which the user cannot cancel. It then starts SetDefaultCurrencyThread with the
 * picked index and that dialog.
 */
package com.fennetia.ispend.service;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fennetia.ispend.R;
import com.fennetia.ispend.view.CurrencyAdapter;

final class CurrencyRateDialogListener implements DialogInterface.OnClickListener {
	final DefaultCurrencyPickerListener parent;

	final CurrencyAdapter adapter;

	CurrencyRateDialogListener(DefaultCurrencyPickerListener parent, CurrencyAdapter adapter) {
		this.parent = parent;
		this.adapter = adapter;
	}

	public final void onClick(DialogInterface dialog, final int which) {
		dialog.dismiss();
		ProgressDialog pdialog = ProgressDialog.show(
			this.parent.prompt.checker.activity, null,
			this.parent.prompt.checker.activity.getText(R.string.message_currency_rate_updating),
			true
		);
		// which is the chosen currency's position in the adapter shown by the list.
		new SetDefaultCurrencyThread(this, which, pdialog).start();
	}
}
