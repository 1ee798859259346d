package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * Listener which copies the text entered in the dialog of {@link NoteClickListener} into the note field.
 */
final class NoteSelectListener implements DialogInterface.OnClickListener {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent listener
	final NoteClickListener parent;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent listener
	 */
	NoteSelectListener(final NoteClickListener parent) {
		// Only the click listener is kept, to reach its activity. onClick reads the text from
		// activity.pickerDialog. NoteClickListener assigns that dialog before it registers this
		// listener, so it is set whenever the dialog calls back.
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
		// Set note
		this.parent.activity.noteField.setText(this.parent.activity.pickerDialog.getText3());
	}

}
