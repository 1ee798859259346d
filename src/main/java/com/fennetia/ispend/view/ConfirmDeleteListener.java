/*
 * Runs when the user confirms deleting a saved URL. It rebuilds the list without the tapped row,
 * then saves and installs it through the spinner's adapter. It then moves the selection off the
 * trailing custom row if needed. Finally it restarts the search when the selected entry changed.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.ispend.R;

import java.util.ArrayList;
import java.util.List;

final class ConfirmDeleteListener
	implements android.content.DialogInterface.OnClickListener
{
	final DeleteUrlClickListener2 owner;
	/**
	 * Spinner row chosen for deletion, taken from the delete button's tag.
	 */
	final int position;
	
	ConfirmDeleteListener(DeleteUrlClickListener2 owner, final int position)
	{
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The selection is captured before the list changes so it can be compared afterwards.
		int selectedPosition = owner.adapter.activity.urlSpinner.getSelectedItemPosition();
		String selectedValue = (String)owner.adapter.activity.urlSpinner.getItemAtPosition(
			selectedPosition);

		List strings = new ArrayList();
		// Row 0 is the fixed default address and the last row is the custom entry, so only rows 1
		// to count-2 hold saved URLs; with count 5 and position 2, rows 1 and 3 are kept.
		for (int i = 1; i < owner.adapter.activity.urlSpinner.getCount() - 1; ++i)
		{
			if (i != position)
			{
				String value = (String)owner.adapter.activity.urlSpinner.getItemAtPosition(i);
				strings.add(value);
			}
		}
		((ThemeUrlListAdapter)owner.adapter.activity.urlSpinner.getAdapter()).setUrls(
			((ThemeUrlListAdapter)owner.adapter.activity.urlSpinner.getAdapter()).saveUrls(
				strings));
		
		// A shorter list can leave the selection on the custom row; it moves to the last saved
		// URL, or to row 0 when none remain, since count-2 is then 0.
		if (owner.adapter.activity.urlSpinner.getSelectedItemPosition() >= owner.adapter.activity.urlSpinner.getAdapter().getCount() - 1)
		{
			owner.adapter.activity.urlSpinner.setSelection(
				Math.max(0, owner.adapter.activity.urlSpinner.getAdapter().getCount() - 2));
		}

		int newPosition = owner.adapter.activity.urlSpinner.getSelectedItemPosition();
		String newSelectedValue = (String)owner.adapter.activity.urlSpinner.getItemAtPosition(
			newPosition);

		// A search restarts when the old selection had no String value, or when the same index now
		// shows a different URL, as after deleting the selected URL.
		if (selectedValue == null ||
			(!(selectedValue.equals(newSelectedValue)) &&
			(selectedPosition == newPosition)) )
		{
			owner.adapter.activity.startSearch();
		}
		
		Toast.makeText(owner.adapter.activity, R.string.message_url_delete_completed, Toast.LENGTH_LONG).show();
	}
}
