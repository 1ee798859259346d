/*
 * Cancel handler for the repeat-interval picker. It takes no action, so the interval field keeps
 * its previous text.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class FrequencyIntervalCancelListener implements DialogInterface.OnClickListener {
    final FrequencyIntervalClickListener owner;

    FrequencyIntervalCancelListener(FrequencyIntervalClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
