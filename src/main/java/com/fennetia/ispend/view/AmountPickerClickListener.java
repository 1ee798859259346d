/*
 * Opens a calculator dialog when the amount field is tapped, seeded with the field's current
 * value. Its OK button goes to AmountPickerOkListener, which writes the result back, and its
 * Cancel button goes to AmountPickerCancelListener, which leaves the field alone.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.fennetia.android.view.CalculatorView;
import com.fennetia.ispend.R;

import java.math.BigDecimal;

final class AmountPickerClickListener implements View.OnClickListener {
    final ScheduleActivity activity;

    AmountPickerClickListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        CalculatorView calculator = new CalculatorView(activity);
        // Commas are stripped so grouped text such as "1,234.50" parses as 1234.50. An empty
        // field, or any text BigDecimal rejects, seeds the calculator with zero instead of failing
        // the click.
        try {
            calculator.setValue((activity.amountText.length() > 0?
                    new BigDecimal(activity.amountText.getText().toString()
                            .replace(",", "")):
                    new BigDecimal(0)));
        } catch (Exception e) {
            calculator.setValue(new BigDecimal(0));
        }

        AlertDialog.Builder editorBuilder = new AlertDialog.Builder(activity);
        editorBuilder.setTitle(R.string.schedule_amount);
        editorBuilder.setView(calculator);
        editorBuilder.setPositiveButton(R.string.option_ok,
                new AmountPickerOkListener(this, calculator));
        editorBuilder.setNegativeButton(R.string.option_cancel,
                new AmountPickerCancelListener(this));
        AlertDialog editor = editorBuilder.show();
        // Keeps the soft keyboard hidden while the dialog is up, leaving input to the calculator
        // view.
        editor.getWindow().setSoftInputMode(
                WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
