/*
 * Delete button in each drop-down row of the URL spinner. It closes the drop-down, then, for a row
 * tagged with its position that holds a URL, asks for confirmation and shows the trimmed URL in
 * 24sp text. Confirming hands that position to ConfirmDeleteClickListener.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.ispend.R;

final class DeleteUrlClickListener implements View.OnClickListener {

	final IconUrlAdapter adapter;

	DeleteUrlClickListener(IconUrlAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		// The drop-down is closed first so only the confirmation dialog remains on screen.
		Dialog dropDown = adapter.activity.urlSpinner.getDropDownDialog();
		if (dropDown != null) {
			dropDown.dismiss();
		}

		// The tag is the row position set by IconUrlAdapter.getDropDownView. A missing tag, or a
		// position without a String such as the custom entry, shows no dialog.
		if (v.getTag() instanceof Integer) {
			int position = ((Integer) v.getTag()).intValue();
			Object object = adapter.activity.urlSpinner.getItemAtPosition(position);
			if (object instanceof String) {
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
				builder.setTitle(R.string.title_url_delete_are_you_sure);
				builder.setIcon(android.R.drawable.ic_dialog_alert);

				TextView textView = new TextView(adapter.activity);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				textView.setText(((String) object).trim());
				builder.setView(textView);

				builder.setPositiveButton(R.string.option_delete,
						new ConfirmDeleteClickListener(this, position));
				builder.setNegativeButton(R.string.option_cancel,
						new CancelDeleteClickListener(this));
				builder.show();
			}
		}
	}
}
