/*
 * Handles a pick from the suggestion list. The item at the clicked index is copied into the
 * TextInputDialog's edit text, the caret moves to its end, and the list dialog is dismissed.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;

final class SuggestionPickListener implements DialogInterface.OnClickListener {

	final TextInputDialog dialog;

	SuggestionPickListener(TextInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface alert, int button) {
		// The list is shown with setSingleChoiceItems, so button is the index of the chosen row,
		// and the item is cast to String.
		String highlightedText = (String)dialog.suggestions.getItem(button);
		dialog.editText.setText(highlightedText);
		Editable text = dialog.editText.getText();
		// The selection is placed after the last character, so further typing appends to the
		// suggestion.
		Selection.setSelection(text, text.length());
		alert.dismiss();
	}

}
