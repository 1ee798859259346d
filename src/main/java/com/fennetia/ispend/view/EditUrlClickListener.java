/*
 * Edit button in each drop-down row of the URL spinner. It closes the drop-down and, for a tagged
 * row that holds a URL, opens a dialog with a single-line URI field prefilled with the trimmed
 * value. OK passes the field and the row position to SaveUrlClickListener, which rebuilds and
 * saves the list.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennetia.ispend.R;

final class EditUrlClickListener implements View.OnClickListener {

	final IconUrlAdapter adapter;

	EditUrlClickListener(IconUrlAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		Dialog dropDown = adapter.activity.urlSpinner.getDropDownDialog();
		if (dropDown != null) {
			dropDown.dismiss();
		}
		if (v.getTag() instanceof Integer) {
			int position = ((Integer) v.getTag()).intValue();
			Object object = adapter.activity.urlSpinner.getItemAtPosition(position);
			if (object instanceof String) {
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
				builder.setTitle(R.string.url);

				EditText editText = new EditText(adapter.activity);
				editText.setSingleLine();
				editText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI);
				// The field is capped at 150 characters, so longer text is cut off whether it is
				// typed or pasted.
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						150) });
				editText.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				editText.setText(((String) object).trim());
				builder.setView(editText);

				builder.setPositiveButton(R.string.option_ok,
						new SaveUrlClickListener(this, editText, position));
				builder.setNegativeButton(R.string.option_cancel,
						new CancelEditClickListener(this));
				// show() returns the created dialog, and its window is then set to keep the soft
				// keyboard visible so typing can start at once.
				AlertDialog dialog = builder.show();
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	}
}
