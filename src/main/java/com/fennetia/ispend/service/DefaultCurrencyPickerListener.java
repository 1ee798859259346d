/*
 * Handles OK on the default-currency prompt by opening a single-choice list of CurrencyAdapter's
 * currencies with nothing preselected. A pick goes to CurrencyRateDialogListener, and the negative
 * button goes to RetryClickListener.
 */
package com.fennetia.ispend.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fennetia.ispend.R;
import com.fennetia.ispend.view.CurrencyAdapter;

final class DefaultCurrencyPickerListener implements DialogInterface.OnClickListener {
	final DefaultCurrencyPrompt prompt;

	DefaultCurrencyPickerListener(DefaultCurrencyPrompt prompt) {
		this.prompt = prompt;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// prepare currency adapter
		CurrencyAdapter currencies = new CurrencyAdapter(this.prompt.checker.activity, null);
		// With an empty adapter no list is shown, so this path ends with the prompt closed and no
		// default currency set.
		if (!currencies.isEmpty()) {
			// prompt user to specify default currency
			AlertDialog.Builder builder = new AlertDialog.Builder(this.prompt.checker.activity);
			builder.setTitle(R.string.title_currency_specify_default);
			builder.setSingleChoiceItems(
				currencies, -1, new CurrencyRateDialogListener(this, currencies)
			);
			builder.setNegativeButton(
				R.string.option_negative, new RetryClickListener(this)
			);
			builder.show();
		}
	}
}
