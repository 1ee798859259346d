/*
 * OK handler for the amount calculator. It copies the calculator's value into the activity's
 * amount field.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.android.view.CalculatorView;

final class AmountPickerOkListener implements DialogInterface.OnClickListener {
    final AmountPickerClickListener owner;
    final CalculatorView calculator;

    AmountPickerOkListener(AmountPickerClickListener owner,
            CalculatorView calculator) {
        this.owner = owner;
        this.calculator = calculator;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // stripTrailingZeros drops redundant decimal zeros before formatting, so 12.50 is
        // formatted as 12.5 with the activity's shared amountFormat.
        owner.activity.amountText.setText(ScheduleActivity.amountFormat
                .format(calculator.getValue().stripTrailingZeros()));
    }
}
