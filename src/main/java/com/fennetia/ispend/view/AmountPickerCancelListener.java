/*
 * Cancel handler for the amount calculator dialog. It takes no action, so the amount field keeps
 * its previous text.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class AmountPickerCancelListener implements DialogInterface.OnClickListener {
    final AmountPickerClickListener owner;

    AmountPickerCancelListener(AmountPickerClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
