/*
 * Confirm handler of the delete-URL dialog. It rebuilds the stored URL list without the chosen
 * entry, saves it and shows it, moves the selection off the trailing custom entry when needed, and
 * refreshes the activity's list if the selected URL changed.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.ispend.R;

import java.util.ArrayList;
import java.util.List;

final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {

	final DeleteUrlClickListener adapter;
	final int position;

	ConfirmDeleteClickListener(DeleteUrlClickListener adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The selection is read before the list changes so it can be compared with the one
		// afterwards.
		int currentPosition = adapter.adapter.activity.urlSpinner.getSelectedItemPosition();
		String currentUrl = (String) adapter.adapter.activity.urlSpinner
				.getItemAtPosition(currentPosition);
		List urls = new ArrayList();
		// Positions 1 to count-2 hold the stored URLs, while 0 is the server entry and the last
		// position is the custom entry. For example, with 3 URLs the count is 5 and the loop
		// visits 1 to 3.
		for (int counter = 1; counter < (adapter.adapter.activity.urlSpinner
				.getCount() - 1); counter++) {
			if (counter != position) {
				urls
						.add(((String) adapter.adapter.activity.urlSpinner
								.getItemAtPosition(counter)));
			}
		}
		((IconUrlAdapter) adapter.adapter.activity.urlSpinner.getAdapter())
				.setUrls(((IconUrlAdapter) adapter.adapter.activity.urlSpinner
						.getAdapter()).saveUrls(urls));

		// After a removal, the old index can land on the custom entry. Math.max keeps the new
		// selection at 0 when only the two fixed entries remain.
		if (adapter.adapter.activity.urlSpinner.getSelectedItemPosition() >= adapter.adapter.activity.urlSpinner
				.getAdapter().getCount() - 1) {
			adapter.adapter.activity.urlSpinner.setSelection(Math.max(0,
					adapter.adapter.activity.urlSpinner.getAdapter().getCount() - 2));
		}

		int newPosition = adapter.adapter.activity.urlSpinner.getSelectedItemPosition();
		String newUrl = (String) adapter.adapter.activity.urlSpinner
				.getItemAtPosition(newPosition);
		// Because && binds tighter than ||, the refresh runs when nothing was selected, or when
		// the same position now holds a different URL.
		if (currentUrl == null || !currentUrl.equals(newUrl)
				&& currentPosition == newPosition) {
			adapter.adapter.activity.refreshList();
		}

		Toast.makeText(adapter.adapter.activity,
				R.string.message_url_delete_completed, Toast.LENGTH_LONG)
				.show();
	}
}
