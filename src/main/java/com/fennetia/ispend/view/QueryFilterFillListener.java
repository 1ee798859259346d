/*
 * Overwrites whatever the filter screen's keyword field holds with the current text of the
 * activity's suggestion prompt.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * Puts the keyword prompt's text into the keyword field.
 */
final class QueryFilterFillListener implements DialogInterface.OnClickListener {

	final QueryFilterActivity activity;

	QueryFilterFillListener(QueryFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.keywordField.setText(activity.suggestionPopup.getText3());
	}

}
