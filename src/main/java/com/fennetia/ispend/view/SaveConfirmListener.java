/*
 * OK handler for the warning shown when editing a schedule changes its date or frequency. It saves
 * the prepared values, returns RESULT_OK with the launching intent's extras, and closes the
 * activity.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
    final ScheduleSaveListener owner;
    final ContentValues values;
    final Bitmap bitmap;
    final String item;

    SaveConfirmListener(ScheduleSaveListener owner, ContentValues values,
            Bitmap bitmap, String item) {
        this.owner = owner;
        this.values = values;
        this.bitmap = bitmap;
        this.item = item;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CharSequence exception = null;
        try {
            // Only on this confirmed path is the invoked count reset to 0, replacing the value
            // read from the form.
            values.put("invoked", 0);
            // A non-null return is toasted after the finish request. The activity is still told to
            // finish with RESULT_OK either way.
            exception = owner.activity.saveSchedule(bitmap, item, values);

            Intent data = new Intent();
            data.putExtras(owner.activity.getIntent().getExtras());
            owner.activity.setResult(Activity.RESULT_OK, data);
            owner.activity.finish();
        } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
            exception = owner.activity.getText(R.string.message_operation_failed) + "\n"
                    + e.getMessage();
        }
        if (exception != null) {
            Toast.makeText(owner.activity, exception, Toast.LENGTH_LONG).show();
        }
    }
}
