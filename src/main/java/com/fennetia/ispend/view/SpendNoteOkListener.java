/*
 * Copies getText3 of the activity's current dialog into the note field. This relies on
 * activity.dialog still being the note prompt that created this listener.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class SpendNoteOkListener implements DialogInterface.OnClickListener {

	final SpendNoteClickListener owner;

	SpendNoteOkListener(SpendNoteClickListener owner) {
		super();
		this.owner = owner;
	} // SpendNoteOkListener

	public final void onClick(DialogInterface dialog, int which) {
		// replace string value
		owner.activity.noteField.setText(owner.activity.dialog
				.getText3());
	} // onClick

} // SpendNoteOkListener
