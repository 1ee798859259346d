/*
 * OK handler for the amount calculator. It strips trailing zeros from the calculator's value,
 * formats it with the activity's shared amount format and puts it in the amount field, so 12.50 is
 * formatted from 12.5.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.android.view.CalculatorView;

final class SpendAmountOkListener implements DialogInterface.OnClickListener {

	final SpendAmountClickListener owner;
	final CalculatorView calculator;

	SpendAmountOkListener(SpendAmountClickListener owner,
			CalculatorView calculator) {
		super();
		this.owner = owner;
		this.calculator = calculator;
	} // SpendAmountOkListener

	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.amountField.setText(SpendActivity.amountFormat
				.format(calculator.getValue().stripTrailingZeros()));
	} // onClick

} // SpendAmountOkListener
