/*
 * Opens a number picker dialog for the repeat count when the times field is tapped. OK goes to
 * TimesOkListener, which writes the value back.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.fennetia.android.view.NumberView;
import com.fennetia.ispend.R;

final class TimesClickListener implements View.OnClickListener {
    final ScheduleActivity activity;

    TimesClickListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        NumberView picker = new NumberView(activity);
        // Unlike the interval picker, 0 is allowed, so the range is 0 through 365. The title
        // reuses the frequency string.
        picker.setMinValue(0);
        picker.setMaxValue(365);
        // The field must hold plain integer text, or parseInt throws out of this click.
        picker.setValue(Integer.parseInt(
                activity.timesText.getText().toString().trim()));

        AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(activity);
        pickerBuilder.setTitle(R.string.schedule_frequency);
        pickerBuilder.setView(picker);
        pickerBuilder.setPositiveButton(R.string.option_ok,
                new TimesOkListener(this, picker));
        pickerBuilder.setNegativeButton(R.string.option_cancel,
                new TimesCancelListener(this));
        AlertDialog pickerDialog = pickerBuilder.show();
        // Keeps the soft keyboard hidden while the picker is shown.
        pickerDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
