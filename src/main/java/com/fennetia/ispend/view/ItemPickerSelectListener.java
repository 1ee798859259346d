/*
 * Confirm handler for the item prompt. It copies getText3 from the activity's shared resultHandler
 * into the item field, so that dialog must already exist.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ItemPickerSelectListener implements DialogInterface.OnClickListener {
    final ItemPickerClickListener owner;

    ItemPickerSelectListener(ItemPickerClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.itemText.setText(
            owner.activity.resultHandler.getText3());
    }
}
