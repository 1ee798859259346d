/*
 * Opens a date wheel dialog when the date field is tapped. OK goes to DatePickerOkListener, which
 * writes the chosen date back, and Cancel goes to DatePickerCancelListener.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.fennetia.android.view.DateWheelView;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

final class DatePickerClickListener implements View.OnClickListener {
    final ScheduleActivity activity;

    DatePickerClickListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Any exception thrown while parsing the field or building the dialog is only logged under
        // the iSpend tag. The click then ends with no dialog and no message to the user.
        try {
            DateWheelView wheel = new DateWheelView(activity);
            // The wheel is first given today's date, then asked to show the date parsed from the
            // field's trimmed text.
            wheel.setDate(MiscUtils.today());
            wheel.showDate(MiscUtils.parseDate(
                    activity.dateText.getText().toString().trim()));

            AlertDialog.Builder editorBuilder = new AlertDialog.Builder(activity);
            editorBuilder.setTitle(R.string.schedule_date);
            editorBuilder.setView(wheel);
            editorBuilder.setPositiveButton(R.string.option_ok,
                    new DatePickerOkListener(this, wheel));
            editorBuilder.setNegativeButton(R.string.option_cancel,
                    new DatePickerCancelListener(this));
            AlertDialog editor = editorBuilder.show();
            // Keeps the soft keyboard hidden while the wheel dialog is shown.
            editor.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
        }
    }
}
