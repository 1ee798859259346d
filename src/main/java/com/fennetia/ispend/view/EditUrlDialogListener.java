/*
 * Applies an edited URL when the edit dialog's OK is pressed. It hides the keyboard and rebuilds
 * the saved list with the edited row swapped for the trimmed field text. It then saves and
 * installs the list and restarts the search if the selected entry changed.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

final class EditUrlDialogListener
	implements android.content.DialogInterface.OnClickListener
{
	final EditUrlClickListener2 owner;
	final EditText editText;
	final int position;

	EditUrlDialogListener(EditUrlClickListener2 owner, EditText editText, int position)
	{
		this.owner = owner;
		this.editText = editText;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The selection is read before the list is replaced so a change in the shown value can be
		// detected.
		int selectedPosition = owner.adapter.activity.urlSpinner.getSelectedItemPosition();
		String selectedValue = (String)owner.adapter.activity.urlSpinner.getItemAtPosition(
			selectedPosition);

		InputMethodManager imm = (InputMethodManager)owner.adapter.activity.getSystemService(
			Activity.INPUT_METHOD_SERVICE);
		// Closes the keyboard that EditUrlClickListener2 forced visible.
		imm.hideSoftInputFromWindow(
			editText.getApplicationWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);

		List strings = new ArrayList();
		// Only rows 1 to count-2 are saved URLs; the first and last rows are fixed entries.
		for (int i = 1; i < owner.adapter.activity.urlSpinner.getCount() - 1; ++i)
		{
			String value;
			
			if (i == position)
			{
				value = editText.getText().toString().trim();
			}
			else
			{
				value = (String)owner.adapter.activity.urlSpinner.getItemAtPosition(i);
			}
			
			// Duplicates are dropped, so editing b to a in [a, b, c] yields [a, c].
			if (!strings.contains(value.trim()))
				strings.add(value.trim());
		}
		((ThemeUrlListAdapter)owner.adapter.activity.urlSpinner.getAdapter()).setUrls(
			((ThemeUrlListAdapter)owner.adapter.activity.urlSpinner.getAdapter()).saveUrls(
				strings));

		int newPosition = owner.adapter.activity.urlSpinner.getSelectedItemPosition();
		String newSelectedValue = (String)owner.adapter.activity.urlSpinner.getItemAtPosition(
			newPosition);

		// Restarts the search when there was no String selection before, or when the same index
		// now shows different text, as after editing the selected URL.
		if (selectedValue == null ||
			(!(selectedValue.equals(newSelectedValue)) &&
			(selectedPosition == newPosition)) )
		{
			owner.adapter.activity.startSearch();
		}
	}
}
