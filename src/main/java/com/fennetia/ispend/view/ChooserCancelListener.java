package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * Internal "Cancel" event listener in {@code CategoryChooserDialog}.
 * Lets the chooser dialog close without taking any action.
 */
final class ChooserCancelListener implements DialogInterface.OnClickListener {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent dialog
	final CategoryChooserDialog parent;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent dialog
	 */
	ChooserCancelListener(final CategoryChooserDialog parent) {
		// A non-null listener is passed for BUTTON_NEGATIVE. AlertDialog dismisses itself after
		// any button press, so onClick has nothing to do, and the item listener is never called on
		// cancel.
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
		// Nothing to do, the dialog closes itself when "Cancel" button has been clicked
	}

}
