package com.fennetia.ispend.view;

import android.app.Activity;
import android.view.View;

/**
 * Listener for "Cancel" event. Means that user does not want to save changes in edited category.
 */
final class CancelClickListener implements View.OnClickListener {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent activity
	final CategoryActivity activity;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent activity
	 */
	CancelClickListener(final CategoryActivity parent) {
		super();
		this.activity = parent;
	}

	//****************************************************************************************************
	// CALLBACKS
	//****************************************************************************************************
	/**
	 * Event handler "onClick".
	 * @param v The clicked view
	 */
	@Override
	public final void onClick(final View v) {
		// Return cancel result
		this.activity.setResult(Activity.RESULT_CANCELED);
		// No data intent is set, so the caller gets RESULT_CANCELED with null data. Nothing has
		// been written to the database or to icon files at this point.
		this.activity.finish();
	}

}
