/*
 * Inserts the chosen list entry into the dialog's edit text, replacing any selected text.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

import java.util.ArrayList;

final class InsertChoiceListener implements DialogInterface.OnClickListener {
    InsertChoiceListener(TextInputDialog owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int start = owner.editText.getSelectionStart();
        int end = owner.editText.getSelectionEnd();
        // Selection ends can come in either order: start 5, end 2 replaces 2..5, and equal ends
        // just insert at the cursor.
        owner.editText.getText().replace(Math.min(start, end),
                Math.max(start, end), (CharSequence)items.get(which));
    }

    final ArrayList items;
    final TextInputDialog owner;
}
