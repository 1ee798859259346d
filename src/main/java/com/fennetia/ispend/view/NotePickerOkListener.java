/*
 * Confirm handler for the note prompt. It copies getText3 from the activity's shared resultHandler
 * into the note field.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class NotePickerOkListener implements DialogInterface.OnClickListener {
    final NotePickerClickListener owner;

    NotePickerOkListener(NotePickerClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.noteText.setText(
                owner.activity.resultHandler.getText3());
    }
}
