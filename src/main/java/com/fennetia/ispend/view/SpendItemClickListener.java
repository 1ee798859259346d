package com.fennetia.ispend.view;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.ispend.R;

final class SpendItemClickListener implements View.OnClickListener {

	final SpendActivity activity;

	SpendItemClickListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendItemClickListener

	public final void onClick(View v) {
		try {
			// A fresh dialog with item suggestions; activity.dialog is the prompt open last, which
			// gets the voice input result.
			activity.dialog = new TextInputDialog(activity, activity.db
						.getDatabase(), "spend", "item", 10);
			activity.dialog.promptWithEditText(
					activity.getText(R.string.spend_item), activity.itemField,
					new SpendItemSelectListener(this));
		} catch (Exception e) {
			// Failures are logged and shown as a toast instead of propagating.
			Log.e("iSpend", e.getMessage(), e);
			Toast.makeText(
					activity,
					activity.getText(R.string.message_operation_failed) + "\n"
							+ e.getMessage(), Toast.LENGTH_LONG).show();
		} // try
	} // onClick

} // SpendItemClickListener
