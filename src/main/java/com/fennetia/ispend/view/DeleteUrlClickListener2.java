/*
 * Handles a tap on a dropdown row's delete button. It closes the open dropdown, looks up the row
 * from the button's tag and shows a confirmation dialog naming the URL. Confirm goes to
 * ConfirmDeleteListener and Cancel to CancelDeleteClickListener2.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.ispend.R;

final class DeleteUrlClickListener2
	implements View.OnClickListener
{
	/**
	 * Adapter whose activity supplies the spinner and dialog context; the dialog listeners reach
	 * the activity through this field.
	 */
	final ThemeUrlListAdapter adapter;
	
	DeleteUrlClickListener2(ThemeUrlListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
		// The button sits inside a dropdown row, so the dropdown is closed before the dialog
		// appears.
		Dialog dropdownDialog = adapter.activity.urlSpinner.getDropDownDialog();
		if (dropdownDialog != null)
			dropdownDialog.dismiss();
		
		// The tag is the row position set in getDropDownView; with no Integer tag, or a row
		// without a String item, no dialog is shown.
		if (v.getTag() instanceof Integer)
		{
			final int position = (Integer)v.getTag();

			Object object = adapter.activity.urlSpinner.getItemAtPosition(position);
			if (object instanceof String)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
			    builder.setTitle(R.string.title_url_delete_are_you_sure);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				
				TextView textView = new TextView(adapter.activity);
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				textView.setText(((String)object).trim());
				builder.setView(textView);
	
				// The position is captured here so the confirmation removes exactly the tapped
				// row, even if the dialog stays open a while.
				builder.setPositiveButton(
					R.string.option_delete,
					new ConfirmDeleteListener(this, position));			
				builder.setNegativeButton(
					R.string.option_cancel,
					new CancelDeleteClickListener2(this));
				
				builder.show();
			}
		}
	}
}
