/*
 * Handles a tap on a dropdown row's edit button. It closes the dropdown and opens a dialog with a
 * single-line URL field prefilled with the row's trimmed value. OK goes to EditUrlDialogListener,
 * which gets the field and the row position; Cancel does nothing.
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

final class EditUrlClickListener2
	implements View.OnClickListener
{
	/**
	 * Adapter whose activity supplies the spinner and dialog context; the OK listener reaches the
	 * activity through this field.
	 */
	final ThemeUrlListAdapter adapter;
	
	EditUrlClickListener2(ThemeUrlListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
		// Closes the open dropdown first, because the button tapped lives inside one of its rows.
		Dialog dropdownDialog = adapter.activity.urlSpinner.getDropDownDialog();
		if (dropdownDialog != null)
			dropdownDialog.dismiss();
		
		// The tag holds the row position; rows without a String item, such as the custom row, open
		// no dialog.
		if (v.getTag() instanceof Integer)
		{
			final int position = (Integer)v.getTag();
			
			Object object = adapter.activity.urlSpinner.getItemAtPosition(position);
			if (object instanceof String)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
			    builder.setTitle(R.string.url);
				
				EditText editText = new EditText(adapter.activity);
				editText.setSingleLine();
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				// Input is capped at 150 characters.
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
				editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				editText.setText(((String)object).trim());
				builder.setView(editText);
				
				// The field and position go to the OK listener so it reads the final text and
				// replaces the right row.
				builder.setPositiveButton(
					R.string.option_ok,
					new EditUrlDialogListener(this, editText, position));			
				builder.setNegativeButton(
					R.string.option_cancel,
					new CancelEditClickListener2(this));
				
				AlertDialog dialog = builder.show();
				// The keyboard is forced open with the dialog; the OK handler hides it again.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	}
}
