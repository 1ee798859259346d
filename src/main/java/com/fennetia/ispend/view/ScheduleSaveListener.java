/*
 * Validates the schedule form and saves it when Save is tapped. It checks the amount's digit
 * counts and reads each field into a ContentValues keyed by column name. If an edited schedule's
 * date, frequency type or interval changed, it first shows a warning whose OK is handled by
 * SaveConfirmListener. Otherwise it saves at once through the activity's saveSchedule and finishes
 * with RESULT_OK. Any failure is logged and toasted, leaving the screen open.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.ExchangeRate;

final class ScheduleSaveListener implements View.OnClickListener {
    final ScheduleActivity activity;

    ScheduleSaveListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        CharSequence exception = null;
        try {
            // Commas are removed so grouping separators don't count as digits. This buffer feeds
            // only the length checks; the saved amount is parsed separately below.
            StringBuffer amountBuffer = new StringBuffer(
                    activity.amountText.getText().toString().replace(",", ""));
            // Strips a leading zero whenever the next character is not a point, keeping one zero
            // before a point. So "007" becomes "7", "00.5" becomes "0.5", and "0" stays.
            while (amountBuffer.length() > 0)
                if ((amountBuffer.charAt(0) == '0')
                        && ((amountBuffer.length() > 1) && amountBuffer.charAt(1) != '.'))
                    amountBuffer.deleteCharAt(0);
                else break;
            // With a decimal point present, trailing zeros and then a bare trailing point are
            // removed. So "12.50" becomes "12.5" and "12.00" becomes "12".
            if (amountBuffer.indexOf(".") >= 0) {
                while (amountBuffer.charAt(amountBuffer.length() - 1) == '0')
                    amountBuffer.deleteCharAt(amountBuffer.length() - 1);
                if (amountBuffer.charAt(amountBuffer.length() - 1) == '.')
                    amountBuffer.deleteCharAt(amountBuffer.length() - 1);
            }

            // amountLength ends as the count of integer digits and amountScale as the count of
            // decimals. For "1234.56" the point is at index 4, giving 4 and 7 - 4 - 1 = 2. Without
            // a point, the whole length counts as integer digits.
            int amountScale = 0, amountLength = amountBuffer.indexOf(".");
            if (amountLength >= 0) {
                amountScale = amountBuffer.length() - amountLength - 1;
            } else {
                amountLength = amountBuffer.length();
            }
            // More than 8 integer digits or more than 2 decimals is rejected; "123456789" and
            // "1.234" both fail. The message fills 8 into the out-of-range string and reaches the
            // toast through the catch below.
            if (amountLength > 8 || amountScale > 2) {
                throw new Exception(String.format(
                        String.valueOf(
                                activity.getText(R.string.message_schedule_amount_out_of_range)),
                                8));
            }

            // Only a BitmapDrawable yields an image to save. Any other drawable, or none, saves
            // with a null bitmap.
            Bitmap image = null;
            if (activity.imageView.getDrawable() instanceof BitmapDrawable) {
                image = ((BitmapDrawable)activity.imageView.getDrawable()).getBitmap();
            }

            // item comes from the id field, not the item name, and is passed to saveSchedule apart
            // from the content values.
            String item = activity.idText.getText().toString().trim();
            String itemCategory = null;
            // A BackupRecord selection gives its trimmed title unless that title is blank, and a
            // String selection is trimmed and used. Anything else leaves category null.
            if (activity.categorySpinner.getSelectedItem() instanceof BackupRecord) {
                BackupRecord categoryRecord =
                        (BackupRecord)activity.categorySpinner.getSelectedItem();
                if (categoryRecord.getTitle() != null
                        && categoryRecord.getTitle().trim().length() > 0) {
                    itemCategory = categoryRecord.getTitle().trim();
                }
            } else if (activity.categorySpinner.getSelectedItem() instanceof String) {
                itemCategory = ((String)activity.categorySpinner.getSelectedItem())
                        .trim();
            }

            String itemName = activity.itemText.getText().toString().trim();
            // Any exception from parsing the date aborts the save through the catch below. The
            // stored value is its getTime in milliseconds.
            Long itemDate = MiscUtils.parseDate(activity.dateText.getText().toString()
                    .trim()).getTime();
            String itemCurrency = null;
            // Currency is the selected ExchangeRate's trimmed code. It stays null when the
            // selection is another type or the code is blank.
            if (activity.currencySpinner.getSelectedItem() instanceof ExchangeRate) {
                ExchangeRate currencyRecord =
                        (ExchangeRate)activity.currencySpinner.getSelectedItem();
                if (currencyRecord.getCode() != null
                        && currencyRecord.getCode().trim().length() > 0) {
                    itemCurrency = currencyRecord.getCode().trim();
                }
            }
            // The stored amount is parsed from the untouched field text with the shared
            // amountFormat and saved as a double, not taken from the cleaned buffer above.
            Double itemValue = ScheduleActivity.amountFormat
                    .parse(activity.amountText.getText().toString().trim())
                    .doubleValue();
            String itemNotice = activity.noteText.getText().toString().trim();

            // Without repeat, type is 0 and interval and times are null. With repeat, both counts
            // must be integer text or parseInt throws and the save stops. A selected type that is
            // not an Integer stays 0.
            Integer frequencyType = 0;
            Integer frequencyInterval = null;
            Integer frequencyTimes = null;
            if (activity.repeatCheckBox.isChecked()) {
                if (activity.frequencyTypeSpinner.getSelectedItem() instanceof Integer) {
                    frequencyType = (Integer) activity.frequencyTypeSpinner.getSelectedItem();
                }
                frequencyInterval = Integer.parseInt(
                        activity.intervalText.getText().toString().trim());
                frequencyTimes = Integer.parseInt(
                        activity.timesText.getText().toString().trim());
            }

            // The invoked count falls back to 0 when its field is empty or not a number, and the
            // parse error is ignored.
            Integer invoked = 0;
            try {
                invoked = Integer.parseInt(activity.invokedText.getText().toString().trim());
            } catch (Exception ex) {}

            // Saved as modify_ts: the wall-clock time in milliseconds when Save was tapped.
            long timestamp = System.currentTimeMillis();

            ContentValues contentValues = new ContentValues();
            contentValues.put("category", itemCategory);
            contentValues.put("item", itemName);
            contentValues.put("date", itemDate);
            contentValues.put("currency", itemCurrency);
            contentValues.put("amount", itemValue);
            contentValues.put("note", itemNotice);
            contentValues.put("frequency_type", frequencyType);
            contentValues.put("frequency_interval", frequencyInterval);
            contentValues.put("frequency_times", frequencyTimes);
            contentValues.put("invoked", invoked);
            contentValues.put("modify_ts", timestamp);

            // Under the mode check below, the new timing is compared with the loaded schedule:
            // date first, then frequency type, then interval with null read as 0. Checking stops
            // at the first difference. For example, an interval that was null and is now 0 does
            // not count as a change.
            boolean dateTimeShifted = false;
            // mode 2: an existing schedule is being edited
            if (activity.mode == 2) {
                dateTimeShifted |= !activity.schedule.getDate().equals(itemDate);
                if (!dateTimeShifted) {
                    dateTimeShifted |= !activity.schedule.getFrequencyType().equals(frequencyType);
                }
                if (!dateTimeShifted) {
                    dateTimeShifted |= !(activity.schedule.getFrequencyInterval()
                            != null? activity.schedule.getFrequencyInterval(): Integer.valueOf(0))
                            .equals((frequencyInterval != null)? frequencyInterval: Integer.valueOf(0));
                }
            }
            // A timing change needs confirmation. The warning uses 24sp text inside a ScrollView
            // so long text can scroll. OK hands the prepared values, bitmap and id to
            // SaveConfirmListener, and the other button does nothing.
            if (dateTimeShifted) {
                AlertDialog.Builder confirmation = new AlertDialog.Builder(activity)
                        .setTitle(R.string.title_warning);
                ScrollView scroller = new ScrollView(activity);
                TextView message = new TextView(activity);
                message.setText(R.string.message_schedule_date_time_shifted);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                scroller.addView(message);
                confirmation.setView(scroller);
                confirmation.setPositiveButton(R.string.option_ok,
                        new SaveConfirmListener(this, contentValues,
                                image, item));
                confirmation.setNegativeButton(R.string.option_negative,
                        new SaveCancelListener(this));
                confirmation.show();
            } else {
                // With no timing change the save runs at once. RESULT_OK carries the launching
                // intent's extras, and a non-null return is toasted after finish is requested.
                exception = activity.saveSchedule(image, item, contentValues);

                Intent data = new Intent();
                data.putExtras(activity.getIntent().getExtras());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } catch (Exception e) {
            // Validation and parse failures end up here: the screen stays open and the message is
            // toasted.
            Log.e("iSpend", e.getMessage(), e);
            exception = activity.getText(R.string.message_operation_failed) + "\n"
                    + e.getMessage();
        }
        if (exception != null) {
            Toast.makeText(activity, exception, Toast.LENGTH_LONG).show();
        }
    }
}
