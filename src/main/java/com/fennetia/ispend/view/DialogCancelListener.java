package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * Does nothing when user clicks "Cancel" button; the dialog closes itself.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent listener
	final SubcategoryMenuListener parent;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent listener
	 */
	DialogCancelListener(final SubcategoryMenuListener parent) {
		// onClick is left empty. AlertDialog dismisses itself after a button press, so cancelling
		// a delete only needs a listener object, and nothing in the database or the list changes.
		super();
		this.parent = parent;
	}

	//****************************************************************************************************
	// CALLBACK
	//****************************************************************************************************
	/**
	 * Event handler "onClick".
	 * @param dialog The native dialog
	 * @param which Item position
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

	}

}
