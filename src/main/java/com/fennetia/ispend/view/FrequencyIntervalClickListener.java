/*
 * Opens a number picker dialog for the repeat interval when the interval field is tapped, limited
 * to 1 through 365. OK goes to FrequencyIntervalOkListener, which writes the value back.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.fennetia.android.view.NumberView;
import com.fennetia.ispend.R;

final class FrequencyIntervalClickListener implements View.OnClickListener {
    final ScheduleActivity activity;

    FrequencyIntervalClickListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        NumberView picker = new NumberView(activity);
        picker.setMinValue(1);
        picker.setMaxValue(365);
        // The field must hold plain integer text. Integer.parseInt throws on empty or non-numeric
        // text, and nothing in this method catches that.
        picker.setValue(Integer.parseInt(
                activity.intervalText.getText().toString().trim()));

        AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(activity);
        pickerBuilder.setTitle(R.string.schedule_frequency);
        pickerBuilder.setView(picker);
        pickerBuilder.setPositiveButton(R.string.option_ok,
                new FrequencyIntervalOkListener(this, picker));
        pickerBuilder.setNegativeButton(R.string.option_cancel,
                new FrequencyIntervalCancelListener(this));
        AlertDialog pickerDialog = pickerBuilder.show();
        // Keeps the soft keyboard hidden while the picker is shown.
        pickerDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
