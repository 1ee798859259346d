/*
 * Opens a calculator dialog for the amount. The calculator is seeded from the amount field, and
 * its OK handler writes the result back.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.fennetia.android.view.CalculatorView;
import com.fennetia.ispend.R;

import java.math.BigDecimal;

final class SpendAmountClickListener implements View.OnClickListener {

	final SpendActivity activity;

	SpendAmountClickListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendAmountClickListener

	public final void onClick(View v) {
		CalculatorView calculator = new CalculatorView(activity);
		// Grouping commas are removed before parsing, so "1,234.50" seeds 1234.50. An empty field
		// seeds 0, and so does any text BigDecimal rejects.
		try {
			calculator.setValue(activity.amountField.length() > 0 ? new BigDecimal(
					activity.amountField.getText().toString().replace(",", ""))
					: new BigDecimal(0));
		} catch (Exception e) {
			calculator.setValue(new BigDecimal(0));
		} // try
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.spend_amount);
		builder.setView(calculator);
		builder.setPositiveButton(R.string.option_ok,
				new SpendAmountOkListener(this, calculator));
		builder.setNegativeButton(R.string.option_cancel,
				new SpendAmountCancelListener(this));
		AlertDialog dialog = builder.show();
		// The soft keyboard stays hidden while the calculator dialog is open.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	} // onClick

} // SpendAmountClickListener
