/*
 * Opens a text prompt for the category note when the note field is clicked. The prompt dialog is
 * created on the first click, stored on the activity and reused afterwards. The NoteSelectListener
 * it is given later reads the entered text back from that same stored dialog into the note field.
 */
package com.fennetia.ispend.view;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.ispend.R;

/**
 * Listener for "Click" event on "Note" field in {@link CategoryActivity}.
 */
final class NoteClickListener implements View.OnClickListener {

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
	NoteClickListener(final CategoryActivity parent) {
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
		try {
			// Lazy-create and show "TextInputDialog"
			if (this.activity.pickerDialog == null) {
				// Created only once per activity, so later clicks reuse it along with the database
				// handle fetched on the first click.
				this.activity.pickerDialog =	new TextInputDialog(this.activity,
										    													this.activity.dbHelper.getDatabase());
			}
			this.activity.pickerDialog.promptWithEditText(this.activity.getText(R.string.category_note),
									    													this.activity.noteField,
									    													new NoteSelectListener(this));

		} catch (final Exception ex) {
			// Any failure, including one from opening the database, leaves the form unchanged and
			// is reported in a long toast with the exception message appended.
			Log.e("iSpend", ex.getMessage(), ex);
			Toast.makeText(this.activity, this.activity.getText(R.string.message_operation_failed) + "\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
