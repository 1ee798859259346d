/*
 * OK handler of the edit-URL dialog. It hides the keyboard, rebuilds the stored URL list with the
 * edited text at the chosen position, saves it and shows it, and refreshes the activity's list
 * when the selected URL changed.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

final class SaveUrlClickListener implements DialogInterface.OnClickListener {

	final EditUrlClickListener adapter;
	final EditText editText;
	final int position;

	SaveUrlClickListener(EditUrlClickListener adapter, EditText editText, int position) {
		this.adapter = adapter;
		this.editText = editText;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The selection is captured before the list is replaced so it can be compared with the new
		// one afterwards.
		int currentPosition = adapter.adapter.activity.urlSpinner.getSelectedItemPosition();
		String currentUrl = (String) adapter.adapter.activity.urlSpinner
				.getItemAtPosition(currentPosition);
		InputMethodManager inputMethodManager = (InputMethodManager) adapter.adapter.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				editText.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		List urls = new ArrayList();
		// Only stored URLs are walked, positions 1 to count-2, so both fixed entries stay out of
		// the saved list.
		for (int counter = 1; counter < (adapter.adapter.activity.urlSpinner
				.getCount() - 1); counter++) {
			final String url;
			if (counter == position) {
				url = editText.getText().toString().trim();
			} else {
				url = (String) adapter.adapter.activity.urlSpinner
						.getItemAtPosition(counter);
			}
			// Duplicates by trimmed value are dropped, and the first copy wins. For example,
			// editing position 2 to match position 1 leaves a single entry, so the list shrinks by
			// one.
			if (!urls.contains(url.trim())) {
				urls.add(url.trim());
			}
		}
		((IconUrlAdapter) adapter.adapter.activity.urlSpinner.getAdapter())
				.setUrls(((IconUrlAdapter) adapter.adapter.activity.urlSpinner
						.getAdapter()).saveUrls(urls));

		int newPosition = adapter.adapter.activity.urlSpinner.getSelectedItemPosition();
		String newUrl = (String) adapter.adapter.activity.urlSpinner
				.getItemAtPosition(newPosition);
		// As on delete, the refresh runs when nothing was selected, or when the same position now
		// holds different text.
		if (currentUrl == null || !currentUrl.equals(newUrl)
				&& currentPosition == newPosition) {
			adapter.adapter.activity.refreshList();
		}
	}
}
