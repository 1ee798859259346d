/*
 * Confirms the catalogue URL input dialog. It hides the keyboard and, for non-blank input, puts
 * the typed URL first in the saved URL list. It then selects that entry in the spinner and starts
 * a search when the selection index alone would not show the change.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

final class SearchInputClickListener implements DialogInterface.OnClickListener {

	final ThemeDownloadActivity activity;
	final EditText input;

	SearchInputClickListener(ThemeDownloadActivity activity, EditText input) {
		super();
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The old selection is captured before the list is rebuilt so that it can be compared
		// afterwards.
		int prevIndex = activity.urlSpinner.getSelectedItemPosition();
		String prevUrl = (String)activity.urlSpinner.getItemAtPosition(prevIndex);

		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (input.getText().toString().trim().length() > 0) {
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(input.getText().toString().trim());

			ThemeUrlListAdapter urlListAdapter = (ThemeUrlListAdapter)activity.urlSpinner.getAdapter();
			// Copies the existing entries at positions 1 to count-2, trimmed and without
			// duplicates; entering a URL that is already at position 3 leaves a single copy of it,
			// now first.
			for (int i = 1; i < urlListAdapter.getCount() - 1; i++) {
				String prevUrl2 = (String)urlListAdapter.getItem(i);
				if (urls.contains(prevUrl2.trim()) == false)
					urls.add(prevUrl2.trim());
			}
			urlListAdapter.setUrls(urlListAdapter.saveUrls(urls));

			// Example: position 1 showing A is selected and B is entered; the index stays 1 but
			// the URL changes from A to B, so startSearch runs.
			activity.urlSpinner.setSelection(1);
			int newIndex = activity.urlSpinner.getSelectedItemPosition();
			String newUrl = (String)activity.urlSpinner.getItemAtPosition(newIndex);

			// Reload explicitly when the selection position did not change but its URL did
			if (prevUrl == null || (prevUrl.equals(newUrl) == false && prevIndex == newIndex))
				activity.startSearch();
		}
	}

}
