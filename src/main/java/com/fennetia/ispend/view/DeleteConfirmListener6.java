/*
 * Positive-button listener for the spend delete confirmation: it deletes the selected record's row
 * and its stored image, sets the activity result to OK, notifies the application and reloads the
 * list.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.SpendRecord;

import java.io.File;

final class DeleteConfirmListener6 implements DialogInterface.OnClickListener {

	DeleteConfirmListener6(SpendItemMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The steps run in order inside one try, so a failure after the row delete leaves the
			// row removed but skips the remaining steps.
			menuListener.activity.dataHelper.getDatabase().delete(
					"spend",
					"_id=?",
					new String[] {((SpendRecord) menuListener.item)
							.getId() });
			File image = new File(
					menuListener.activity.spendFile,
					((SpendRecord) menuListener.item).getId() + ".png");
			image.delete();
			menuListener.activity.setResult(Activity.RESULT_OK);
			((ManagedApplication) menuListener.activity.getApplication()).dispatchEvent(2);
			Toast.makeText(
					menuListener.activity,
					R.string.message_spend_delete_completed,
					Toast.LENGTH_LONG).show();
			menuListener.activity.reload();
		} catch (Exception e) {
			// Any exception is logged and shown in a long toast with its message appended to the
			// failure text.
			Log.e("iSpend", e.getMessage(), e);
			Toast.makeText(
					menuListener.activity,
					menuListener.activity
							.getText(R.string.message_operation_failed)
							+ "\n" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	final SpendItemMenuListener menuListener;
}
