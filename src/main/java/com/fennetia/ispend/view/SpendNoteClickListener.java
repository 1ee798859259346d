package com.fennetia.ispend.view;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.ispend.R;

final class SpendNoteClickListener implements View.OnClickListener {

	final SpendActivity activity;

	SpendNoteClickListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendNoteClickListener

	public final void onClick(View v) {
		try {
			// A fresh dialog without suggestions (null table and column); activity.dialog is the
			// prompt open last, which gets the voice input result.
			activity.dialog = new TextInputDialog(activity, activity.db
						.getDatabase(), null, null, 10);
			activity.dialog.promptWithEditText(
					activity.getText(R.string.spend_note),
					activity.noteField, new SpendNoteOkListener(this));
		} catch (Exception e) {
			// Failures are logged and shown as a toast instead of propagating.
			Log.e("iSpend", e.getMessage(), e);
			Toast.makeText(
					activity,
					activity.getText(R.string.message_operation_failed) + "\n"
							+ e.getMessage(), Toast.LENGTH_LONG).show();
		} // try
	} // onClick

} // SpendNoteClickListener
