/*
 * Runs on the UI thread to tell the user that a default currency is needed, showing a 24sp message
 * in a ScrollView so long text can scroll. Only an OK button is set, and it leads to the currency
 * picker.
 */
package com.fennetia.ispend.service;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennetia.ispend.R;

final class DefaultCurrencyPrompt implements Runnable {
	final DefaultCurrencyChecker checker;

	DefaultCurrencyPrompt(DefaultCurrencyChecker checker) {
		this.checker = checker;
	}

	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.checker.activity);
		ScrollView sview = new ScrollView(this.checker.activity);
		TextView text = new TextView(this.checker.activity);
		text.setText(R.string.message_currency_specify_default);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		sview.addView(text);
		builder.setView(sview);
		builder.setPositiveButton(R.string.option_ok, new DefaultCurrencyPickerListener(this));
		builder.show();
	}
}
